package com.velvidex.tyj.entry;

import java.io.Serializable;

/**
 * A cover picture a challenge can take.
 */
public class HcChallengeCoverGallery implements Serializable {
    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }
}
