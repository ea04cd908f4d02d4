package com.dranoren.an;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Client bundle that was created, for example through
 * {@link ApiClient#newCustomList}.
 */
public class AnCreatedBundle extends AnListBundle {
    @SerializedName("bundle_id")
    private long id;

    private AnPagedBundle bundle;

    public AnCreatedBundle(String name, AnProfileMode action, List<String> subdomains){
        super(name, action, subdomains);
    }

    /**
     * Gets the underlying {@link AnListBundle}: the nested paged bundle if
     * there is one, otherwise this object.
     * @return This object as a {@link AnListBundle}.
     */
    AnListBundle getBundle(){
        // A created bundle may come back flat or wrapped in "bundle". Callers get whichever object
        // holds the list data.
        if (bundle != null){
            return bundle;
        }

        return this;
    }

    public static AnCreatedBundle createWhitelist(String name, List<String> subdomains) {
        return new AnCreatedBundle(name, AnProfileMode.wl, subdomains);
    }

    public static AnCreatedBundle createBlacklist(String name, List<String> subdomains){
        return new AnCreatedBundle(name, AnProfileMode.bl, subdomains);
    }

    @Override
    public long getBundleId() {
        return this.id;
    }

    public long getId() {
        return id;
    }
}
