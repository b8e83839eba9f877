/*
 * Runs the Monte Carlo risk calculation on the command-line arguments and prints the mean and the
 * 95th, 99th and 99.9th percentiles of annual and single-event loss; if the calculation fails it
 * prints only the error. With a seventh argument, it builds a demo package in that folder, zips
 * and registers it, and writes online help pages for the package and one dashboard.
 */
import io.quavomex.adapter.facade.domain.module_1_1.dashboard.dashboard_dashboard.IDASHBOARDDashboard;
import io.quavomex.adapter.facade.remotes.CockpitRemotePackage;
import io.quavomex.communication.http.utils.CockpitRemotePackageUtils;
import io.quavomex.communication.http.utils.InstanceWithDetails;
import io.quavomex.utils.FileUtils;
import io.quavomex.utils.RiskUtils;
import io.quavomex.utils.RiskUtils.RiskStats;

/**
 * Example: java -cp "target/classes:target/dependency/*" example/Example.java MIN EXPECTED WORST OCCURRENCES PROBABILITY UNIT [FOLDER]
 */
public class Example {

	public static void main(String[] args) {
		// At least six arguments are needed, or reading args[5] throws before anything is printed.
		RiskStats stats = RiskUtils.calculateRiskStatisticsMonteCarlo(args[0], args[1], args[2], args[3], args[4], null, args[5]);
		if (!stats.isSuccess()) {
			System.out.println("Error: " + stats.getErrorMessage());
			return;
		}
		// toPlainString prints amounts without an exponent, e.g. a value of 2E+9 prints as
		// 2000000000.
		System.out.println("Annual loss:       mean " + stats.getMeanAnnualRisk().toPlainString()
			+ ", p95 " + stats.getP95AnnualRisk().toPlainString() + ", p99 " + stats.getP99AnnualRisk().toPlainString()
			+ ", p99.9 " + stats.getP999AnnualRisk().toPlainString());
		System.out.println("Single event loss: mean " + stats.getMeanSingleEventLoss().toPlainString()
			+ ", p95 " + stats.getP95SingleEventLoss().toPlainString() + ", p99 " + stats.getP99SingleEventLoss().toPlainString()
			+ ", p99.9 " + stats.getP999SingleEventLoss().toPlainString());

		if (args.length > 6) {
			String folder = args[6];
			// a package folder with one file, zipped and registered in <folder>/snippets/index.json
			FileUtils.dumpStringToFile("Hello", folder + "/snippets/DEMO/readme.txt");
			CockpitRemotePackage remotePackage = new CockpitRemotePackage();
			remotePackage.setPackageId("DEMO");
			// false leaves out the dashboard samples dependency, which the tests show as 19 added
			// dependencies instead of 20.
			CockpitRemotePackageUtils.addDefaultApps(remotePackage, false);
			System.out.println("Package: " + CockpitRemotePackageUtils.addPackage(folder, "", remotePackage));

			// IBASEObject's only abstract method is getObjexternalkey, so this lambda is a
			// dashboard whose key is RISKS.
			IDASHBOARDDashboard dashboard = () -> "RISKS";
			CockpitRemotePackageUtils.createOnlineHelp(folder + "/", remotePackage,
				new InstanceWithDetails(dashboard, "The risks at a glance."));
			System.out.println("Help pages: " + folder + "/content/");
		}
	}
}
