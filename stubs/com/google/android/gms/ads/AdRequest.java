/*
 * Stand-in for the ad request of Google's ads SDK, which no package registry serves. It carries
 * nothing: the stand-in AdView fetches no ads.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
