/*
 * Carries one page of HcChallengeCoverGallery entries through a Pager, on top of the Result base.
 */
package com.velvidex.tyj.entry;

public class HcChallengeCoverGalleryResult extends Result {

	private Pager<HcChallengeCoverGallery> pager;

	public Pager<HcChallengeCoverGallery> getPager() {
		return pager;
	}

	public void setPager(Pager<HcChallengeCoverGallery> pager) {
		this.pager = pager;
	}
}
