/*
 * Builds remote package artifacts under a per-domain upload folder and writes website help pages
 * for them. addPackage first has preparePackage write an optional deployment.json into the
 * package's source folder, zip that folder and delete it, then optionally merges the package into
 * that folder's index.json. createOnlineHelp writes index pages in two languages plus one sub page
 * per referenced instance, and addDefaultApps appends a fixed set of dependency ids to a package.
 * The upload paths all come from getUploadPath, so they share its layout.
 */
package io.quavomex.communication.http.utils;

import com.google.common.collect.Lists;
import com.google.gson.Gson;

import io.quavomex.adapter.facade.domain.module_1_1.auditlog.auditlog_sensor.IAUDITLOGSensor;
import io.quavomex.adapter.facade.domain.module_1_1.dashboard.dashboard_dashboard.IDASHBOARDDashboard;
import io.quavomex.adapter.facade.domain.module_1_1.help.help_post.IHELPPost;
import io.quavomex.adapter.facade.domain.module_1_1.process.process_processdescription.IPROCESSProcessDescription;
import io.quavomex.adapter.facade.domain.module_1_1.system.base.base_object.IBASEObject;
import io.quavomex.adapter.facade.domain.module_1_1.userxp.userxp_stepguide.IUSERXPStepGuide;
import io.quavomex.adapter.facade.gson.GsonCockpit;
import io.quavomex.adapter.facade.remotes.CockpitRemoteDeployment;
import io.quavomex.adapter.facade.remotes.CockpitRemotePackage;
import io.quavomex.adapter.facade.remotes.CockpitRemotePackageList;
import io.quavomex.utils.DateUtils;
import io.quavomex.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.zeroturnaround.zip.ZipUtil;

public class CockpitRemotePackageUtils {

	/**
	 * A blank domain code (null, empty or whitespace only) selects the base path itself; otherwise
	 * a client folder is appended, so base "/data" and code "x1" give "/data/client_x1".
	 */
	public static String getUploadPath(String uploadBasePath, String domaincode) {

		String uploadPath =
			uploadBasePath
			+ "/client_" + domaincode;
		// default system path
		if (StringUtils.isBlank(domaincode)) {
			uploadPath = uploadBasePath;
		}
		return uploadPath;

	}

	/**
	 * Returns the snippets folder with a trailing slash, e.g. "/data/client_x1/snippets/", after
	 * creating it.
	 */
	public static String prepareDirectory(String uploadBasePath, String domaincode) {
		String targetFolder =
			getUploadPath(uploadBasePath, domaincode)
			+ "/snippets/";
		FileUtils.createDirectories(targetFolder);
		return targetFolder;
	}

	/**
	 * Shorthand with no deployment definition and the index update switched on.
	 */
	public static String addPackage(String uploadBasePath, String domaincode, CockpitRemotePackage remotePackage) {
		return addPackage(uploadBasePath, domaincode, remotePackage, null, true);
	}

	/**
	 * Shorthand that keeps the index update switched on; note the argument order differs from the
	 * full overload.
	 */
	public static String addPackage(String uploadBasePath, String domaincode, CockpitRemoteDeployment deploymentDefinition,
			CockpitRemotePackage remotePackage) {
		return addPackage(uploadBasePath, domaincode, remotePackage, deploymentDefinition, true);
	}

	/**
	 * Returns the zip path even when the index step fails or is skipped. The package id is the
	 * name of the folder inside the snippets folder that gets zipped.
	 */
	public static String addPackage(String uploadBasePath, String domaincode, CockpitRemotePackage remotePackage,
			CockpitRemoteDeployment deploymentDefinition, boolean updateIndexJson) {

		// prepare package (zip and deployment.json)
		String zipFileLocation = preparePackage(uploadBasePath, domaincode, remotePackage.getPackageId(),
			deploymentDefinition);

		// create Gson
		Gson gson = GsonCockpit.createDefault();

		// create folder if not exists
		prepareDirectory(uploadBasePath, domaincode);

		if (updateIndexJson) {
			String absoluteFileLocationPath = getUploadPath(uploadBasePath, domaincode) + "/snippets/" + "index.json";

			// read index.json
			File indexFile = new File(absoluteFileLocationPath);

			CockpitRemotePackageList remotePackageList = new CockpitRemotePackageList();
			// A missing index starts an empty list. If reading fails, the error is printed and the
			// index is left as it is.
			if (indexFile.exists()) {
				String json;
				try {
					json = FileUtils.readFileToString(indexFile, "UTF-8");
					remotePackageList = gson.fromJson(json, CockpitRemotePackageList.class);
				} catch (IOException e) {
					e.printStackTrace();
					return zipFileLocation;
				}
			}
			if (remotePackageList.getPackages() == null) {
				remotePackageList.setPackages(Lists.newArrayList());
			}

			// remove an existing entry with the same package id
			boolean found = false;
			CockpitRemotePackage foundRemotePackage = null;
			// Only the first entry whose id equals the new one is removed, and StringUtils.equals
			// also treats two null ids as equal. Removing after the loop keeps the list unchanged
			// while it is iterated.
			for (CockpitRemotePackage remotePackageEntry : remotePackageList.getPackages()) {
				if (StringUtils.equals(remotePackageEntry.getPackageId(), remotePackage.getPackageId())) {
					found = true;
					foundRemotePackage = remotePackageEntry;
					break;
				}
			}
			if (found) {
				remotePackageList.getPackages().remove(foundRemotePackage);
			}

			// add entry
			remotePackage.setLastupdated(DateUtils.now());
			// The entry is appended at the end, so re-adding a package moves it to the last
			// position with a fresh timestamp.
			remotePackageList.getPackages().add(remotePackage);

			// write index.json
			String json = gson.toJson(remotePackageList);
			// Written with the default, non pretty-printed Gson, replacing the whole file.
			FileUtils.dumpStringToFile(json, absoluteFileLocationPath);
			return zipFileLocation;
		} else {
			return zipFileLocation;
		}
	}

	private static String preparePackage(String uploadBasePath, String domaincode, String packageId,
			CockpitRemoteDeployment deploymentDefinition) {
		String uploadPath = getUploadPath(uploadBasePath, domaincode) + "/snippets/";
		FileUtils.createDirectories(uploadPath);
		// create deployment.json
		if (deploymentDefinition != null) {
			// The deployment file goes into the source folder before zipping, so it ends up inside
			// the archive.
			String targetFile = uploadPath + packageId + "/deployment.json";
			Gson gson = GsonCockpit.createDefaultPrettyPrint();
			FileUtils.dumpStringToFile(gson.toJson(deploymentDefinition), targetFile);
		}
		// create package zip file
		final String zipFileLocation = uploadPath + packageId + ".zip";
		File sourceFolder = new File(uploadPath + packageId);
		try {
			// Zips <snippets>/<id> into <snippets>/<id>.zip, the same path returned below. The
			// source folder is deleted only after packing returns, and the path is returned
			// whether or not this block fails.
			ZipUtil.pack(sourceFolder, new File(uploadPath, packageId + ".zip"));
			// delete source folder
			FileUtils.deleteDirectory(new File(uploadPath + packageId));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return zipFileLocation;
	}

	public static void createOnlineHelp(String websiteBasePath, CockpitRemotePackage remotePackage,
			InstanceWithDetails... refInstances) {

		// Index category: solutions when getSolution is TRUE (null counts as false), else
		// templates when templateFor is non-empty, else apps.
		String category = "apps";
		if (Boolean.TRUE.equals(remotePackage.getSolution())) {
			category = "solutions";
		} else if (remotePackage.getTemplateFor() != null && !remotePackage.getTemplateFor().isEmpty()) {
			category = "templates";
		}

		String pageType = "block";
		// websiteBasePath is joined without a separator, so it needs its own trailing slash;
		// package id "Pkg" as an app gives "<base>content/product/apps/pkg/".
		String pageBasePath =
			websiteBasePath
			+ "content/product/"
			+ category + "/"
			+ remotePackage.getPackageId().toLowerCase() + "/";
		FileUtils.createDirectories(pageBasePath);

		// create index (parent) page
		HelpGenerator.createIndexPage(remotePackage
			, pageType
			, pageBasePath, Locale.GERMAN, refInstances);
		HelpGenerator.createIndexPage(remotePackage
			, pageType
			, pageBasePath, Locale.ENGLISH, refInstances);

		// create help sub pages
		if (refInstances != null) {
			for (InstanceWithDetails refInstanceWithDetails : refInstances) {
				IBASEObject refInstance = refInstanceWithDetails.getInstance();

				String basePath = websiteBasePath + "content/product/";
				String filename;
				// The instanceof checks run in order, so an instance matching several types takes
				// the first category. Reusing category is fine because the index pages are already
				// written. A process with id "Run" in package "Pkg" lands at
				// "<base>content/product/processes/pkg_run".
				if (refInstance instanceof IPROCESSProcessDescription) {
					category = "processes";
					IPROCESSProcessDescription process = (IPROCESSProcessDescription) refInstance;
					filename = remotePackage.getPackageId().toLowerCase() + "_" + process.getProcessid().toLowerCase();
				} else if (refInstance instanceof IDASHBOARDDashboard) {
					category = "dashboards";
					filename = refInstance.getObjexternalkey().toLowerCase();
				} else if (refInstance instanceof IAUDITLOGSensor) {
					category = "sensors";
					filename = refInstance.getObjexternalkey().toLowerCase();
				} else if (refInstance instanceof IUSERXPStepGuide) {
					category = "intents";
					filename = refInstance.getObjexternalkey().toLowerCase();
				} else if (refInstance instanceof IHELPPost) {
					category = "help";
					filename = remotePackage.getPackageId().toLowerCase()
						+ "/"
						+ refInstance.getObjexternalkey().toLowerCase();
					// Help posts leave the product tree: they go under content/help/<package
					// id>/<key>.
					basePath = websiteBasePath + "content/";
				} else {
					category = "blocks";
					filename = refInstance.getObjexternalkey().toLowerCase();
				}
				String pagePath = basePath + category + "/" + filename;
				FileUtils.createDirectories(pagePath);

				HelpGenerator.createIndexPages(remotePackage,
					refInstanceWithDetails, pageType, pagePath);
			}
		}

	}

	/**
	 * Adds a fixed list of dependency ids; the dashboard samples id is added only when
	 * includeDashboards is true.
	 */
	public static void addDefaultApps(CockpitRemotePackage remotePackage, boolean includeDashboards) {
		remotePackage.addDependency("C365_SNIPPETDASHBOARDSDEFAULT");
		remotePackage.addDependency("C365_SYSADMINDEFAULT");
		remotePackage.addDependency("C365_SNIPPETKBBASE");
		remotePackage.addDependency("C365_KBPROCHELPINTRO");
		remotePackage.addDependency("C365_KBPROCMODANSWERS");
		remotePackage.addDependency("C365_PROCBASE");
		remotePackage.addDependency("C365_PROCESSESAPPX");
		remotePackage.addDependency("C365_PROCESSESDEFAULTKPI");
		remotePackage.addDependency("C365_SNIPPETORGANIZATIONDEFAULT");
		remotePackage.addDependency("C365_SNIPPETSTATUSMGMT");
		remotePackage.addDependency("C365_SNIPPETCHATBASE");
		remotePackage.addDependency("C365_SNIPPETCONTENTBASE");
		remotePackage.addDependency("C365_SNIPPETCOMMMSGBASE");
		remotePackage.addDependency("C365_SNIPPETTASKDEFAULT");
		remotePackage.addDependency("C365_SENSORSBASE");
		remotePackage.addDependency("C365_SNIPPETREMOTEJOBS");
		remotePackage.addDependency("C365_SNIPPETTIMETRACKINGBASE");
		remotePackage.addDependency("C365_KPIBLOCKS");
		remotePackage.addDependency("C365_BASE_NUMERATOR");
		if (includeDashboards) {
			remotePackage.addDependency("C365_DASHBOARDSAMPLES01");
		}
	}

}
