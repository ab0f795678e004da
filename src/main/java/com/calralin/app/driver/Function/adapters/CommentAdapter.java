/*
 * Recycler adapter that shows one comment per row from the list it is given. Each bind fills the
 * name, text and date from the comment and picks a face icon from its numeric point through
 * setIcon. The list is held by reference, so the row count and the bound data come from that same
 * list.
 */
package com.calralin.app.driver.Function.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calralin.app.driver.Function.models.ModelComment;
import com.calralin.app.driver.R;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    private static final String TAG = "CommentAdapter";
    private final Context context;
    private List<ModelComment.Result> resultList;

    public interface OnRecordEventListener {
        void onRatingBarChange(ModelComment.Result result, float v);
    }

    public CommentAdapter(Context context, List<ModelComment.Result> resultList) {
        this.context = context;
        this.resultList = resultList;
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comments, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        ModelComment.Result currentData = resultList.get(position);
        Log.i(TAG, "onBindViewHolder: "+currentData.getFullName()+" "+currentData.getPoint());
        // A null or empty full name falls back to a fixed guest label, so the row shows no blank
        // or null name.
        if (currentData.getFullName() == null || currentData.getFullName().length() == 0) {
            holder.tv_user_name_item_comment.setText("کاربر مهمان");
        } else {
            holder.tv_user_name_item_comment.setText(String.valueOf(currentData.getFullName()));
        }
        holder.tv_message_comment_item.setText(String.valueOf(currentData.getText()));
        holder.tv_date_comment.setText(currentData.getDate());

        setIcon(currentData.getPoint(), holder);

    }

    /**
     * Maps the point onto five icons by ranges: up to 1 is terrible, (1,2] bad, (2,3] ok, (3,4]
     * good, and anything else great. For example, 3.5 fails the first three tests and matches
     * (3,4], so it shows good; 4.01 falls through to great.
     */
    private void setIcon(float point, CommentViewHolder holder) {
        if (point <= 1.0)
            holder.ivIcon.setImageResource(R.drawable.ic_terrible);
        else if (point > 1 & point <= 2)
            holder.ivIcon.setImageResource(R.drawable.ic_bad);
        else if (point > 2 & point <= 3)
            holder.ivIcon.setImageResource(R.drawable.ic_ok);
        else if (point > 3 & point <= 4)
            holder.ivIcon.setImageResource(R.drawable.ic_good);
        else
            holder.ivIcon.setImageResource(R.drawable.ic_great);
    }

    @Override
    public int getItemCount() {
        return resultList.size();
    }

    /**
     * Holds the three text views and the icon of one row, looked up once when the row is created
     * so later binds reuse them.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView tv_user_name_item_comment, tv_message_comment_item, tv_date_comment;
        ImageView ivIcon;

        private CommentViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_user_name_item_comment = itemView.findViewById(R.id.tv_user_name_item_comment);
            ivIcon = itemView.findViewById(R.id.iv_ic_item_comment);
            tv_message_comment_item = itemView.findViewById(R.id.tv_message_comment_item);
            tv_date_comment = itemView.findViewById(R.id.tv_date_comment);
        }
    }
}
