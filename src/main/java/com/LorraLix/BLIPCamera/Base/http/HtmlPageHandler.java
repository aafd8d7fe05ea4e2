/*
 * Base for handlers that answer with HTML pages: it keeps the server host and port for building
 * absolute URLs and offers helpers that write common fragments (meta, title, headings, links,
 * images, list items, embedded video) into an HtmlWriter. The helpers only append tags, so callers
 * open the head or body themselves and call them in the order the page needs, as
 * CameraToggleHandler does.
 */
package com.LorraLix.BLIPCamera.Base.http;

import android.content.Context;

import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.html.HtmlWriter;
import com.LorraLix.util.AndroidVersion;

public class HtmlPageHandler extends BaseHttpHandler {
    protected String host = null;
    protected int port = 0;

    public HtmlPageHandler(Context context, AppSettings config, String host, int port) {
        super(context, config);

        this.host = host;
        this.port = port;
    }

    /**
     * Gives "<device name> - <app name> <version name>", built anew on each call.
     */
    protected String getHeaderTitle() {
        return new StringBuilder(String.valueOf(config.getDeviceName())).append(" - ").append(context.getString(StringResIds.app_name)).append(" ").append(AndroidVersion.getVersionName(context)).toString();
    }

    protected void writeMeta(HtmlWriter writer) {
        writer.openTag("meta");
        writer.addAttribute("http-equiv", "Content-Type");
        writer.addAttribute("content", "text/html;charset=UTF-8");
        writer.closeTag(); // </meta>
    }

    /**
     * Adds a style attribute only for a non-empty color; callers use it right after openTag and
     * before any text, as writeHeading does.
     */
    protected void writeStyle(HtmlWriter writer, String colorInRGB) {
        if ((colorInRGB != null) && (colorInRGB.length() > 0))
            writer.addAttribute("style", "color:" + colorInRGB + ";");
    }

    protected void writeImage(HtmlWriter writer, String src, String alt) {
        writeImageWithId(writer, src, alt, null);
    }

    /**
     * alt and id are written only when not null; src is always written.
     */
    protected void writeImageWithId(HtmlWriter writer, String src, String alt, String id) {
        writer.openTag("img");
        writer.addAttribute("src", src);
        if (alt != null) writer.addAttribute("alt", alt);
        if (id != null) writer.addAttribute("id", id);
        writer.closeTag(); // </img>
    }

    /**
     * The optional texts surround the link inside the same list item.
     */
    protected void writeListItem(HtmlWriter writer, String text_pre, String text_post, String url, String caption, boolean target_new_window) {
        writer.openTag("li");
        if (text_pre != null) writer.writeText(text_pre);
        writeLink(writer, url, caption, target_new_window);
        if (text_post != null) writer.writeText(text_post);
        writer.closeTag(); // </li>
    }

    protected void writeLink(HtmlWriter writer, String url, String caption, boolean target_new_window) {
        writer.openTag("a");
        writer.addAttribute("href", url);
        if (target_new_window)
            writer.addAttribute("target", "_blank");
        if (caption != null)
            writer.writeText(caption);
        writer.closeTag(); // </a>
    }

    /**
     * The autostart flag sets both the autostart and autoplay attributes to the same value.
     */
    protected void writeVideo(HtmlWriter writer, String src, boolean autostart, boolean loop, boolean showposition, String type) {
        writer.openTag("embed");
        writer.addAttribute("src", src);
        writer.addAttribute("autostart", autostart ? "true" : "false");
        writer.addAttribute("autoplay", autostart ? "true" : "false");
        writer.addAttribute("loop", loop ? "true" : "false");
        writer.addAttribute("showpositioncontrols", showposition ? "true" : "false");
        writer.addAttribute("type", type);
        writer.closeTag(); // </embed>
    }

    protected String getBaseUrl() {
        return new StringBuilder("http://").append(host).append(port == 80 ? "" : String.format(":%d", port)).toString();
    }

    protected void writeTitle(HtmlWriter writer, String title) {
        writer.writeElement("title", title);
    }

    /**
     * A bold blue paragraph followed by a horizontal rule; writeSubheading below uses green and no
     * rule.
     */
    protected void writeHeading(HtmlWriter writer, String text) {
        writer.openTag("p");
        writer.openTag("b");
        writeStyle(writer, "#333399");
        writer.writeText(text);
        writer.closeTag();
        writer.closeTag();
        writer.writeEmptyTag("hr");
    }

    protected void writeSubheading(HtmlWriter writer, String text) {
        writer.openTag("p");
        writer.openTag("b");
        writeStyle(writer, "#339933");
        writer.writeText(text);
        writer.closeTag();
        writer.closeTag();
    }
}
