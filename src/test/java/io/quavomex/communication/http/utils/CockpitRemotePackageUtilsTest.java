/*
 * JUnit tests for CockpitRemotePackageUtils, each run in a fresh temporary folder. Helpers write
 * loose files under <domain folder>/snippets/<packageId> as input for addPackage, and parse
 * snippets/index.json back with the cockpit's own Gson setup. The tests fix the zip path and
 * contents, how re-adding an id replaces its index entry, skipping the index update, the
 * dependencies addDefaultApps adds, and the folder each kind of help page lands in.
 */
package io.quavomex.communication.http.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.zeroturnaround.zip.ZipUtil;

class CockpitRemotePackageUtilsTest {

	/**
	 * JUnit creates a new folder for each test and deletes it afterwards, so no files carry over
	 * between tests.
	 */
	@TempDir
	Path base;

	private static CockpitRemotePackage newPackage(String packageId) {
		CockpitRemotePackage remotePackage = new CockpitRemotePackage();
		remotePackage.setPackageId(packageId);
		return remotePackage;
	}

	/**
	 * Each file's content is its own name, e.g. ("client_d1", "P1", "a.txt") writes
	 * base/client_d1/snippets/P1/a.txt; an empty domain folder gives base/snippets/P1.
	 */
	private void writePackageFile(String domainFolder, String packageId, String file) throws IOException {
		Path folder = base.resolve(domainFolder).resolve("snippets").resolve(packageId);
		Files.createDirectories(folder);
		Files.writeString(folder.resolve(file), file);
	}

	/**
	 * The date format in GsonCockpit keeps milliseconds, so a lastupdated read back here equals
	 * the Date set in memory.
	 */
	private CockpitRemotePackageList readIndex(String domainFolder) throws IOException {
		String json = Files.readString(base.resolve(domainFolder).resolve("snippets/index.json"));
		return GsonCockpit.createDefault().fromJson(json, CockpitRemotePackageList.class);
	}

	@Test
	void addPackageZipsAndRegistersReplacingTheSameId() throws IOException {
		writePackageFile("client_d1", "P1", "a.txt");
		CockpitRemoteDeployment deployment = new CockpitRemoteDeployment();
		deployment.setPackageId("P1");
		CockpitRemotePackage first = newPackage("P1");
		first.addDependency("DEP1");

		// Domain d1 maps to the folder client_d1, as the next assertion shows.
		String zip = CockpitRemotePackageUtils.addPackage(base.toString(), "d1", deployment, first);

		assertEquals(base + "/client_d1/snippets/P1.zip", zip);
		assertTrue(ZipUtil.containsEntry(new File(zip), "a.txt"));
		assertTrue(new String(ZipUtil.unpackEntry(new File(zip), "deployment.json")).contains("\"P1\""));
		// The loose source folder is expected to be gone once it is zipped.
		assertFalse(Files.exists(base.resolve("client_d1/snippets/P1")));
		CockpitRemotePackage entry = readIndex("client_d1").getPackages().get(0);
		assertEquals(List.of("DEP1"), entry.getDependencies());
		assertEquals(first.getLastupdated(), entry.getLastupdated());

		writePackageFile("client_d1", "P2", "c.txt");
		CockpitRemotePackageUtils.addPackage(base.toString(), "d1", newPackage("P2"));
		writePackageFile("client_d1", "P1", "b.txt");
		CockpitRemotePackage again = newPackage("P1");
		CockpitRemotePackageUtils.addPackage(base.toString(), "d1", again);

		List<CockpitRemotePackage> packages = readIndex("client_d1").getPackages();
		// The old P1 entry is removed and the new one appended, so P2, which was added in between,
		// now comes first.
		assertEquals(2, packages.size());
		assertEquals("P2", packages.get(0).getPackageId());
		assertEquals("P1", packages.get(1).getPackageId());
		assertEquals(again.getLastupdated(), packages.get(1).getLastupdated());
		// The zip at the same path is rebuilt from the folder's current files only, so a.txt from
		// the first round is gone.
		assertTrue(ZipUtil.containsEntry(new File(zip), "b.txt"));
		assertFalse(ZipUtil.containsEntry(new File(zip), "a.txt"));
	}

	@Test
	void addPackageWithoutIndexUpdateLeavesIndexAsItWas() throws IOException {
		writePackageFile("", "P1", "a.txt");
		// The blank domain " " is expected to write to base/snippets with no client_ folder
		// (checked at 522).
		CockpitRemotePackageUtils.addPackage(base.toString(), " ", newPackage("P1"));
		String index = Files.readString(base.resolve("snippets/index.json"));
		writePackageFile("", "P2", "b.txt");

		// The five-argument overload with null and false is expected to still write the zip, while
		// index.json stays exactly as the first call left it.
		String zip = CockpitRemotePackageUtils.addPackage(base.toString(), " ", newPackage("P2"), null, false);

		assertTrue(ZipUtil.containsEntry(new File(zip), "b.txt"));
		assertEquals(base + "/snippets/P2.zip", zip);
		assertEquals(index, Files.readString(base.resolve("snippets/index.json")));
	}

	@Test
	void addDefaultAppsAddsDashboardSamplesOnlyWhenAsked() {
		CockpitRemotePackage withDashboards = newPackage("P1");
		CockpitRemotePackageUtils.addDefaultApps(withDashboards, true);
		CockpitRemotePackage withoutDashboards = newPackage("P2");
		CockpitRemotePackageUtils.addDefaultApps(withoutDashboards, false);

		assertEquals(20, withDashboards.getDependencies().size());
		assertTrue(withDashboards.getDependencies().contains("C365_DASHBOARDSAMPLES01"));
		assertEquals(19, withoutDashboards.getDependencies().size());
		assertFalse(withoutDashboards.getDependencies().contains("C365_DASHBOARDSAMPLES01"));
	}

	@Test
	void createOnlineHelpWritesAPageForEachCategory() throws IOException {
		// An anonymous class is needed here because this interface has two abstract methods; the
		// single-method interfaces below take lambdas.
		IPROCESSProcessDescription process = new IPROCESSProcessDescription() {
			@Override
			public String getObjexternalkey() {
				return "PROC1";
			}

			@Override
			public String getProcessid() {
				return "Order";
			}
		};
		IDASHBOARDDashboard dashboard = () -> "SALES";
		IAUDITLOGSensor sensor = () -> "TEMP";
		IUSERXPStepGuide stepGuide = () -> "ONBOARD";
		IHELPPost post = () -> "FAQ";
		IBASEObject block = () -> "Block1";

		CockpitRemotePackageUtils.createOnlineHelp(base + "/", newPackage("Pkg1"),
			new InstanceWithDetails(process, "How orders run"), new InstanceWithDetails(dashboard, "d"),
			new InstanceWithDetails(sensor, "s"), new InstanceWithDetails(stepGuide, "g"),
			new InstanceWithDetails(post, "p"), new InstanceWithDetails(block, "b"));

		// Expected folders: the package under apps, each object under its lowercased key; a
		// process under <package>_<processid>, a help post under help/<package>, and a plain
		// IBASEObject under blocks.
		for (String folder : List.of("product/apps/pkg1", "product/processes/pkg1_order", "product/dashboards/sales",
				"product/sensors/temp", "product/intents/onboard", "help/pkg1/faq", "product/blocks/block1")) {
			assertTrue(Files.exists(base.resolve("content/" + folder + "/_index.de.md")), folder);
			assertTrue(Files.exists(base.resolve("content/" + folder + "/_index.en.md")), folder);
		}
		// The package page lists every referenced key as a "- key" line.
		String packagePage = Files.readString(base.resolve("content/product/apps/pkg1/_index.en.md"));
		assertTrue(packagePage.contains("title: \"Pkg1\""));
		for (String key : List.of("PROC1", "SALES", "TEMP", "ONBOARD", "FAQ", "Block1")) {
			assertTrue(packagePage.contains("- " + key), key);
		}
		String processPage = Files.readString(base.resolve("content/product/processes/pkg1_order/_index.de.md"));
		assertTrue(processPage.contains("title: \"PROC1\""));
		assertTrue(processPage.contains("How orders run"));
	}

	@Test
	void createOnlineHelpPlacesSolutionsBeforeTemplates() {
		CockpitRemotePackage solution = newPackage("Sol1");
		solution.setSolution(true);
		solution.setTemplateFor(List.of("X"));
		CockpitRemotePackage template = newPackage("Tpl1");
		template.setTemplateFor(List.of("X"));

		// Sol1 has both solution and templateFor set, yet its page is expected under solutions;
		// Tpl1 has only templateFor, so its page goes under templates.
		CockpitRemotePackageUtils.createOnlineHelp(base + "/", solution);
		CockpitRemotePackageUtils.createOnlineHelp(base + "/", template);

		assertTrue(Files.exists(base.resolve("content/product/solutions/sol1/_index.en.md")));
		assertTrue(Files.exists(base.resolve("content/product/templates/tpl1/_index.en.md")));
	}
}
