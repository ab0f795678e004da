package com.calralin.app.driver.Function.Server;

public class Server {

    /**
     * Base address, or the one that the system property calralin.server names; setUrl appends to it
     * rather than replacing it.
     */
    private String url = System.getProperty("calralin.server", "https://cargo-service.example/");

    // Appends the given path to the current address
    public void setUrl(String url) {
        // Each call appends, so use a fresh instance per address. Two calls concatenate both paths
        // onto the base.
        this.url += url;
    }

    public String getUrl() {
        return url;
    }
}
