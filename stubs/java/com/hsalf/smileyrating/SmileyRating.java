// Stand-in for the smiley rating library (no registry serves it): five faces, each a labelled coloured
// cell; a tap selects its Type and tells the listener. NONE is no choice, rating 0.
package com.hsalf.smileyrating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds five equally weighted text cells, one per Type from TERRIBLE to GREAT, stored at index
 * rating minus one; a tap fades every other cell to 0.4 alpha, then notifies the listener, and
 * NONE fades all five.
 */
public class SmileyRating extends LinearLayout {

    public enum Type {
        NONE(0), TERRIBLE(1), BAD(2), OKAY(3), GOOD(4), GREAT(5);

        private final int rating;

        Type(int rating) {
            this.rating = rating;
        }

        public int getRating() {
            return rating;
        }
    }

    public interface OnSmileySelectedListener {
        void onSmileySelected(Type type);
    }

    private final TextView[] faces = new TextView[5];
    private OnSmileySelectedListener listener;

    public SmileyRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < faces.length; i++) {
            final Type type = Type.values()[i + 1];
            TextView face = new TextView(context);
            face.setGravity(Gravity.CENTER);
            face.setPadding(8, 24, 8, 24);
            face.setTextColor(0xFFFFFFFF);
            face.setBackgroundColor(0xFF9E9E9E);
            face.setOnClickListener(v -> {
                setRating(type);
                if (listener != null) listener.onSmileySelected(type);
            });
            faces[i] = face;
            addView(face, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setRating(Type.NONE);
    }

    public void setTitle(Type type, String title) {
        faces[type.getRating() - 1].setText(title);
    }

    public void setFaceBackgroundColor(Type type, int color) {
        faces[type.getRating() - 1].setBackgroundColor(color);
    }

    public void setSmileySelectedListener(OnSmileySelectedListener listener) {
        this.listener = listener;
    }

    /** The chosen face is drawn solid, the others faded. */
    public void setRating(Type type) {
        for (int i = 0; i < faces.length; i++) {
            faces[i].setAlpha(type.getRating() == i + 1 ? 1f : 0.4f);
        }
    }
}
