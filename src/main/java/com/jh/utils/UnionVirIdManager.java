/*
 * Keeps a copy of each union placement's list of child configs and finds a child by matching its
 * adzPlat with the child placement id. Both methods are synchronized on the one instance. A later
 * call for the same union id replaces the list, and later edits to the caller's list do not touch
 * the stored copy.
 */
package com.jh.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import config.VirIdConfig;

/** The virtual ids of the networks that serve under a mediation's (union) placement, as the ad config gives them. */
public class UnionVirIdManager {
    private static final UnionVirIdManager instance = new UnionVirIdManager();
    private final Map<String, List<VirIdConfig>> pangleVirIds = new HashMap<>();

    public static UnionVirIdManager getInstance() {
        return instance;
    }

    /** Keeps the virtual ids of the networks under a Pangle placement (each one's adzPlat is its own placement). */
    public synchronized void setPangleVirIds(String unionId, List<VirIdConfig> virIds) {
        pangleVirIds.put(unionId, new ArrayList<>(virIds));
    }

    /** The virtual ids of the network placement that served under the Pangle placement unionId, or null. */
    public synchronized VirIdConfig getPangleVirIdsByUnionId(String childPlacementId, String unionId) {
        List<VirIdConfig> virIds = pangleVirIds.get(unionId);
        if (virIds != null) {
            for (VirIdConfig virId : virIds) {
                // TextUtils.equals treats two nulls as equal, so a config with no adzPlat matches
                // a null child id. The first match in list order wins.
                if (TextUtils.equals(virId.adzPlat, childPlacementId)) {
                    return virId;
                }
            }
        }
        return null;
    }
}
