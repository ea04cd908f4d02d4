package com.dranoren.an;

/**
 * Body for a bundle update call.
 */
public class AnBundleUpdate {
    /**
     * Unlike AnBundle, this class has no SerializedName annotations, so fields are written under
     * their Java names unless Gson is configured otherwise.
     */
    private AnProfileMode action;
    private String[] content;
    private boolean includeSubdomains;
    private String name;
    private String value;

    /**
     * Constructor with the POJO to HTTP body members.
     * @param action Action type for this bundle.
     * @param content Array of object values.
     * @param includeSubdomains Whether to include subdomains of {@code content} items.
     * @param name Name for this bundle.
     * @param value Value for this bundle.
     */
    public AnBundleUpdate(AnProfileMode action, String[] content, boolean includeSubdomains, String name, String value) {
        this.action = action;
        this.content = content;
        this.includeSubdomains = includeSubdomains;
        this.name = name;
        this.value = value;
    }

    public AnProfileMode getAction() {
        return action;
    }

    /**
     * Ensures {@code value} is present, but doesn't clobber it.
     * @param condensed Value to use if {@code value} is null.
     */
    public void ensureValueNonNull(String condensed) {
        // Only a null value is replaced. An empty string is kept as it is.
        if (this.value == null){
            this.value = condensed;
        }
    }
}
