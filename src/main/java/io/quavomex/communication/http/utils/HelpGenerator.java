package io.quavomex.communication.http.utils;

import io.quavomex.adapter.facade.remotes.CockpitRemotePackage;
import io.quavomex.utils.FileUtils;

import java.io.File;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Writes the markdown pages of the online help: a front matter with title and type, then the
 * page's text.
 */
public class HelpGenerator {

	private HelpGenerator() {
	}

	/**
	 * Writes the package's page for the locale as _index.&lt;language&gt;.md in pageBasePath: the
	 * package id as title, then a list of the referenced objects' external keys.
	 */
	public static void createIndexPage(CockpitRemotePackage remotePackage, String pageType, String pageBasePath,
			Locale locale, InstanceWithDetails... refInstances) {
		StringBuilder content = new StringBuilder();
		if (refInstances != null) {
			for (InstanceWithDetails refInstance : refInstances) {
				content.append("- ").append(refInstance.getInstance().getObjexternalkey()).append("\n");
			}
		}
		writePage(pageBasePath, locale, remotePackage.getPackageId(), pageType, content.toString());
	}

	/**
	 * Writes the object's page in German and English as _index.de.md and _index.en.md in
	 * pagePath: its external key as title, then its details.
	 */
	public static void createIndexPages(CockpitRemotePackage remotePackage, InstanceWithDetails refInstance,
			String pageType, String pagePath) {
		String title = refInstance.getInstance().getObjexternalkey();
		String content = StringUtils.defaultString(refInstance.getDetails()) + "\n";
		writePage(pagePath, Locale.GERMAN, title, pageType, content);
		writePage(pagePath, Locale.ENGLISH, title, pageType, content);
	}

	private static void writePage(String dir, Locale locale, String title, String pageType, String content) {
		String page = "---\n"
			+ "title: \"" + title + "\"\n"
			+ "type: \"" + pageType + "\"\n"
			+ "---\n\n"
			+ content;
		FileUtils.dumpStringToFile(page, new File(dir, "_index." + locale.getLanguage() + ".md").getPath());
	}
}
