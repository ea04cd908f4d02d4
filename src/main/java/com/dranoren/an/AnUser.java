/*
 * Models a user as read from JSON: client summaries, an admin flag, a permissions map, a name, a
 * site, an id, an email and an unread news count. setApiClient passes its API client on to every
 * client summary so that they can make their own calls.
 */
package com.dranoren.an;

import java.util.Map;

public class AnUser extends AnObject {
    private AnClientSummary[] clients;
    private boolean admin;
    private Map<String, Object> permissions;
    private String name;
    private String site;
    /**
     * The field is named in snake case so that it matches its JSON key, since there is no
     * SerializedName here.
     */
    private long user_id;
    private String email;
    private int unreadNews;

    @Override
    public void setApiClient(ApiClient anApiClient) {
        super.setApiClient(anApiClient);

        // Requires clients to be non-null, which means the JSON must have supplied them.
        for (AnClientSummary summary : clients) {
            summary.setApiClient(anApiClient);
        }
    }

    public long getFirstClientId() {
        // Returns 0 when there are no clients. Otherwise it returns the id of the first summary in
        // array order.
        return clients.length > 0 ? clients[0].getClientId() : 0;
    }

    public String getName() {
        return name;
    }

    public boolean isAdmin() {
        return admin;
    }

    public int getUnreadNews() {
        return unreadNews;
    }

    public AnClientSummary[] getClients() {
        return clients;
    }

    public long getUserId() {
        return user_id;
    }

    public Map<String, Object> getPermissions() {
        return permissions;
    }

    public String getEmail() {
        return email;
    }

    public String getSite() {
        return site;
    }

}
