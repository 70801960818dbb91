package ui;

/** Marks the SDK's view services. */
public interface BaseView {
}
