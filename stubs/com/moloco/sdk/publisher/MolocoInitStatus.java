package com.moloco.sdk.publisher;

/** Stand-in for the Moloco SDK's init status (see Moloco). */
public class MolocoInitStatus {
    public enum Initialization { SUCCESS, FAILURE }

    private final Initialization initialization;
    private final String description;

    public MolocoInitStatus(Initialization initialization, String description) {
        this.initialization = initialization;
        this.description = description;
    }

    public Initialization getInitialization() {
        return initialization;
    }

    public String getDescription() {
        return description;
    }
}
