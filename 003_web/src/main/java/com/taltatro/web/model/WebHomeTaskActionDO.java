package com.taltatro.web.model;

import com.taltatro.starter.web.model.BaseModel;

/**
 * A task tile of the home page (business type webHomeTaskAction). id is the function the tile
 * belongs to, so only users with that function see it; countUrl is the address that returns the
 * number shown on it.
 */
public class WebHomeTaskActionDO extends BaseModel {

    private static final long serialVersionUID = -5507931360120743652L;

    /** Address that returns the count shown on the tile. */
    private String countUrl;

    public String getCountUrl() {
        return countUrl;
    }

    public void setCountUrl(String countUrl) {
        this.countUrl = countUrl;
    }
}
