package com.LorraLix.CustomView.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.webkit.WebView;

import com.LorraLix.CustomView.R;
import com.LorraLix.html.HtmlWriter;
import com.LorraLix.util.AndroidVersion;

import java.util.Locale;

public abstract class AboutDialog {
	/**
	 * Used for string resources, the builder and the WebView, and read directly by
	 * AboutBuyListener.
	 */
	protected Context context = null;

	public AboutDialog(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A null or empty title, or an icon id of 0, is simply left off the builder.
	 */
	private void applyTitleAndIcon(AlertDialog.Builder builder) {
		String title = getTitle();
		if (title != null && title.length() > 0)
			builder.setTitle(title);
		int iconResId = getIconResId();
		if (iconResId != 0)
			builder.setIcon(iconResId);

	}

	/**
	 * Writes one paragraph of prefix, owner and suffix separated by spaces. Ampersands in the
	 * owner become &amp; first, and a null owner throws at replaceAll.
	 */
	public static void addCopyright(Context context, HtmlWriter contents,
			String owner, String defaultColor) {
		owner = owner.replaceAll("&", "&amp;");
		StringBuilder sb = new StringBuilder();
		sb.append(context.getString(R.string.About_Copyright_Prefix));
		sb.append(" ");
		sb.append(owner);
		sb.append(" ");
		sb.append(context.getString(R.string.About_Copyright_Suffix));
		contents.openTag("p");
		addColorStyle(contents, defaultColor);
		contents.writeText(sb.toString());
		contents.closeTag();
	}

	/**
	 * Writes a bold colored heading, a line break, the colored app name and a link whose href and
	 * text are the same URL. The b and span close right after their text, and the last three
	 * closeTag calls match the a, br and p.
	 */
	public static void addWebsite(Context context, HtmlWriter contents,
			String app, String website, String defaultColor) {
		contents.openTag("p");
		contents.openTag("b");
		addColorStyle(contents, defaultColor);
		contents.writeText(context.getString(R.string.About_Website));
		contents.closeTag();
		contents.openTag("br");
		contents.writeText(context.getString(R.string.About_For_Mode) + " ");
		contents.openTag("span");
		addColorStyle(contents, defaultColor);
		contents.writeText(app);
		contents.closeTag();
		contents.writeText(context.getString(R.string.About_Visit_Website)
				+ " ");
		String url = website;
		if (!url.startsWith("http://")
				&& !url.startsWith("https://"))
			url = "http://" + website;
		contents.openTag("a");
		contents.addAttribute("href", url);
		contents.addAttribute("target", "_blank");
		contents.writeText(url);
		contents.closeTag();
		contents.closeTag();
		contents.closeTag();
	}

	/**
	 * Body has four bracketed lines ending in CRLF: app and version, brand and model, display
	 * language and code, and Android release. The message/rfc822 type steers the chooser toward
	 * mail apps.
	 */
	public static void sendFeedbackEmail(Context context, String app,
			String email) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(app).append(" ").append(context.getString(R.string.About_Version)).append(" ").append(AndroidVersion.getVersionName(context));
		sb.append("]\r\n");
		sb.append("[");
		sb.append(context.getString(R.string.About_Device_Info))
				.append(" ").append(Build.BRAND).append(" ").append(Build.MODEL);
		sb.append("]\r\n");
		sb.append("[");
		sb.append(context.getString(R.string.About_Android_Language))
				.append(" ").append(Locale.getDefault().getDisplayLanguage())
				.append(", ").append(Locale.getDefault().getLanguage());
		sb.append("]\r\n");
		sb.append("[");
		sb.append(context.getString(R.string.About_Android_Version)).append(" ").append(Build.VERSION.RELEASE);
		sb.append("]\r\n");
		String body = sb.toString();
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email });
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, app);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, body);
		intent.setType("message/rfc822");
		context.startActivity(Intent.createChooser(intent, context
				.getString(R.string.About_SendMeAnEmail)));
	}

	/**
	 * Unlike the other sections, a null version color has no fallback, so the line gets no style.
	 */
	private void addVersionSection(HtmlWriter contents) {
		String defaultColor = getVersionColor();
		contents.openTag("p");
		contents.openTag("b");
		addColorStyle(contents, defaultColor);
		contents.writeText(context.getString(R.string.About_Version) + " "
				+ AndroidVersion.getVersionName(context));
		contents.closeTag();
		contents.closeTag();
	}

	/**
	 * Adds a style only for a non-empty color, e.g. #339933 gives color:#339933;. Every caller
	 * invokes it right after openTag, before any text.
	 */
	private static void addColorStyle(HtmlWriter contents, String color) {
		if (color != null && color.length() > 0)
			contents.addAttribute("style", "color:" + color + ";");
	}

	public static void addMoreApps(Context context, HtmlWriter contents,
			String moreApps, String defaultColor) {
		contents.openTag("p");
		contents.openTag("b");
		addColorStyle(contents, defaultColor);
		contents.writeText(context.getString(R.string.About_More_Apps));
		contents.closeTag();
		contents.openTag("br");
		contents.writeText(context
				.getString(R.string.About_Directly_Visit_Website) + " ");
		String url = moreApps;
		if (!url.startsWith("http://")
				&& !url.startsWith("https://"))
			url = "http://" + moreApps;
		contents.openTag("a");
		contents.addAttribute("href", url);
		contents.addAttribute("target", "_blank");
		contents.writeText(url);
		contents.closeTag();
		contents.closeTag();
		contents.closeTag();
	}

	/**
	 * Builds a mailto link whose subject is the app name, v and the version. Its body repeats the
	 * feedback lines with %0D%0A as encoded line breaks.
	 */
	public static void addMailbox(Context context, HtmlWriter contents,
			String app, String mail, String defaultColor) {
		contents.openTag("p");
		contents.openTag("b");
		addColorStyle(contents, defaultColor);
		contents.writeText(context.getString(R.string.About_Mailbox));
		contents.closeTag();
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(app).append(" ").append(context.getString(R.string.About_Version)).append(" ").append(AndroidVersion.getVersionName(context));
		sb.append("]%0D%0A");
		sb.append("[");
		sb.append(context.getString(R.string.About_Device_Info))
				.append(" ").append(Build.BRAND).append(" ").append(Build.MODEL);
		sb.append("]%0D%0A");
		sb.append("[");
		sb.append(context.getString(R.string.About_Android_Language))
				.append(" ").append(Locale.getDefault().getDisplayLanguage())
				.append(", ").append(Locale.getDefault().getLanguage());
		sb.append("]%0D%0A");
		sb.append("[");
		sb.append(context.getString(R.string.About_Android_Version)).append(" ").append(Build.VERSION.RELEASE);
		sb.append("]%0D%0A");
		String body = sb.toString();
		String mailto = "mailto:" + mail + "?subject=" + app + " " + "v"
				+ AndroidVersion.getVersionName(context) + "&body=" + body;
		// Only spaces are encoded, so a subject of My App v1.2 becomes My%20App%20v1.2. Other
		// characters go into the href unchanged.
		mailto = mailto.replaceAll(" ", "%20");
		contents.openTag("br");
		contents.writeText(context.getString(R.string.About_Welcome_Email)
				+ " ");
		contents.openTag("a");
		contents.addAttribute("href", mailto);
		contents.writeText(mail);
		contents.closeTag();
		contents.closeTag();
		contents.closeTag();
	}

	/**
	 * Falls back to #333399 only for null. An empty string passes through and gives no style.
	 */
	private void addCopyrightSection(HtmlWriter contents) {
		String defaultColor = getCopyrightColor();
		if (defaultColor == null)
			defaultColor = "#333399";
		addCopyright(context, contents, getCopyrightOwner(), defaultColor);
	}

	/**
	 * The whole paragraph is skipped for a null or empty description.
	 */
	private void addDescriptionSection(HtmlWriter contents) {
		String description = getDescription();
		if (description == null || description.length() <= 0)
			return;
		String defaultColor = getDescriptionColor();
		contents.openTag("p");
		addColorStyle(contents, defaultColor);
		contents.writeText(description);
		contents.closeTag();
	}

	/**
	 * Null website, email and developer colors all fall back to #339933.
	 */
	private void addWebsiteSection(HtmlWriter contents) {
		String defaultColor = getWebsiteColor();
		if (defaultColor == null)
			defaultColor = "#339933";
		addWebsite(context, contents, getAppName(), getWebsiteUrl(),
				defaultColor);
	}

	private void addEmailSection(HtmlWriter contents) {
		String defaultColor = getEmailColor();
		if (defaultColor == null)
			defaultColor = "#339933";
		addMailbox(context, contents, getAppName(), getEmail(), defaultColor);
	}

	private void addDeveloperSection(HtmlWriter contents) {
		String defaultColor = getDeveloperColor();
		if (defaultColor == null)
			defaultColor = "#339933";
		addMoreApps(context, contents, getDeveloperUrl(), defaultColor);
	}

	public abstract String getAppName();

	/**
	 * When true, show() adds a Buy button that opens the store page for getPackageName().
	 */
	public abstract boolean hasBuyButton();

	public abstract String getPackageName();

	public abstract String getTitle();

	public abstract int getIconResId();

	public abstract String getCopyrightOwner();

	public abstract String getDescription();

	public abstract String getWebsiteUrl();

	public abstract String getEmail();

	public abstract String getVersionColor();

	public abstract String getCopyrightColor();

	public abstract String getDescriptionColor();

	public abstract String getWebsiteColor();

	public abstract String getEmailColor();

	/**
	 * Default null gives the developer section the #339933 fallback.
	 */
	public String getDeveloperColor() {
		return null;
	}

	public String getDeveloperUrl() {
		return "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
	}

	/**
	 * The order of the add calls sets the paragraph order. The dialog can be closed with Back but
	 * not by touching outside it, since setCanceledOnTouchOutside(false) is applied after
	 * create().
	 */
	public void show() {
		AlertDialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		applyTitleAndIcon(builder);
		WebView webView = new WebView(context);
		HtmlWriter contents = new HtmlWriter();
		contents.startDocument();
		contents.startBody();
		addVersionSection(contents);
		addCopyrightSection(contents);
		addDescriptionSection(contents);
		addWebsiteSection(contents);
		addEmailSection(contents);
		addDeveloperSection(contents);
		contents.endBody();
		contents.endDocument();
		webView.loadDataWithBaseURL(null, contents.getHtml(), "text/html",
				"UTF-8", null);
		builder.setView(webView);
		builder.setCancelable(true);
		builder.setPositiveButton(R.string.About_OK, new AboutOkListener(this));
		if (hasBuyButton())
			builder.setNegativeButton(R.string.About_Buy,
					new AboutBuyListener(this));
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
