/*
 * Pairs one HcHeroicListDTO for the requesting rank with a Pager of HcHeroicListDTO entries.
 */
package com.velvidex.tyj.entry;

public class HcHeroicListResult extends Result {

    private HcHeroicListDTO myHeroicRank;
    private Pager<HcHeroicListDTO> pager;

    public HcHeroicListDTO getMyHeroicRank() {
        return myHeroicRank;
    }

    public void setMyHeroicRank(HcHeroicListDTO myHeroicRank) {
        this.myHeroicRank = myHeroicRank;
    }

    /**
     * The accessors are named getHeroicList and setHeroicList while the field is pager, so
     * accessor-based JSON mapping exposes it as heroicList and field-based mapping exposes it as
     * pager.
     */
    public Pager<HcHeroicListDTO> getHeroicList() {
        return pager;
    }

    public void setHeroicList(Pager<HcHeroicListDTO> pager) {
        this.pager = pager;
    }
}
