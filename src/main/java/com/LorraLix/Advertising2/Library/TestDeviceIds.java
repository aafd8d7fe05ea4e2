/*
 * Lists ids that BannerAd and InterstitialAdLoader add as test devices to every ad request they
 * build.
 */
package com.LorraLix.Advertising2.Library;

public class TestDeviceIds
{
	public static final String testDeviceIds[] = {
					"340430D8B2CD21FF73669265199D16CD",
					"F4D683F719B47A6038273D4959A09DF2",
					"B95BCBB8DC3DBDEBBE013781E9D18BAD",
					"0D09F0AAC8F40C5CF11DF1D52FC484A7" };
}
