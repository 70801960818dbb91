/*
 * Two flags from parsing a response: whether params were applied, and whether the server reported
 * them unchanged.
 */
package app.config;

class ParseResult {
    public boolean updated;
    public boolean cached;

    public ParseResult(boolean updated, boolean cached) {
        this.updated = updated;
        this.cached = cached;
    }
}
