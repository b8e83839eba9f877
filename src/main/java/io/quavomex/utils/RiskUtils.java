package io.quavomex.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Provides methods for statistical risk calculations.
 */
public class RiskUtils {

	// --- Simulation Constants ---
	private static final int SIMULATION_ITERATIONS = 1000;
	/**
	 * One unseeded generator is shared by all calls, so repeated calls with the same inputs give
	 * different results.
	 */
	private static final Random SIM_RANDOM = new Random();
	/**
	 * DECIMAL64 keeps 16 significant digits for the PERT divisions, the gaussian conversion and
	 * the mean.
	 */
	private static final MathContext MC = MathContext.DECIMAL64;

	// --- BigDecimal Constants for Calculation ---
	private static final BigDecimal BD_ZERO = BigDecimal.ZERO;
	private static final BigDecimal BD_100 = new BigDecimal("100");

	// Pre-calculated BigDecimal values for PERT
	private static final BigDecimal PERT_LAMBDA = new BigDecimal("4.0");
	private static final BigDecimal PERT_DIVISOR = new BigDecimal("6.0");

	/**
	 * Private constructor to prevent instantiation of this utility class.
	 */
	private RiskUtils() {
	}

	/**
	 * Defines the supported units for risk values.
	 * The multiplier is stored as BigDecimal for precise calculations.
	 */
	public enum RiskValueUnit {
		/**
		 * Inputs are matched to these constant names after upper-casing, so "ht" selects HT. The
		 * multiplier scales all three monetary inputs, e.g. 2 with M gives 2,000,000.
		 */
		E(new BigDecimal("1")),      // Euro
		HT(new BigDecimal("100000")),   // Hundred Thousand
		T(new BigDecimal("1000")),      // Thousand
		M(new BigDecimal("1000000")),    // Million
		B(new BigDecimal("1000000000"));  // Billion (10^9)

		private final BigDecimal multiplier;

		RiskValueUnit(BigDecimal multiplier) {
			this.multiplier = multiplier;
		}

		public BigDecimal getMultiplier() {
			return multiplier;
		}
	}

	/**
	 * A simple data class to hold the results of a risk statistics calculation.
	 * All monetary values are rounded internally to the nearest one hundred.
	 */
	public static class RiskStats {
		// Status Flag
		private final boolean success;
		private final String errorMessage;

		// Annual Loss (AL) Stats
		private final BigDecimal meanAnnualRisk;
		private final BigDecimal p95AnnualRisk;
		private final BigDecimal p99AnnualRisk;
		private final BigDecimal p999AnnualRisk; // Tail risk (1 in 1000 years)

		// Single Event Loss (SEL) Stats (first event of each simulated year with events)
		private final BigDecimal meanSingleEventLoss;
		private final BigDecimal p95SingleEventLoss;
		private final BigDecimal p99SingleEventLoss;
		private final BigDecimal p999SingleEventLoss;

		/**
		 * Constructor for an ERROR state.
		 */
		public RiskStats(String errorMessage) {
			this.success = false;
			this.errorMessage = errorMessage;
			this.meanAnnualRisk = BD_ZERO;
			this.p95AnnualRisk = BD_ZERO;
			this.p99AnnualRisk = BD_ZERO;
			this.p999AnnualRisk = BD_ZERO;
			this.meanSingleEventLoss = BD_ZERO;
			this.p95SingleEventLoss = BD_ZERO;
			this.p99SingleEventLoss = BD_ZERO;
			this.p999SingleEventLoss = BD_ZERO;
		}

		/**
		 * Constructor for a SUCCESS state.
		 */
		public RiskStats(BigDecimal meanAnnual, BigDecimal p95Annual, BigDecimal p99Annual, BigDecimal p999Annual,
						 BigDecimal meanSingle, BigDecimal p95Single, BigDecimal p99Single, BigDecimal p999Single) {
			this.success = true;
			this.errorMessage = null;
			// All values are rounded to the nearest hundred
			this.meanAnnualRisk = roundToHundred(meanAnnual);
			this.p95AnnualRisk = roundToHundred(p95Annual);
			this.p99AnnualRisk = roundToHundred(p99Annual);
			this.p999AnnualRisk = roundToHundred(p999Annual);
			this.meanSingleEventLoss = roundToHundred(meanSingle);
			this.p95SingleEventLoss = roundToHundred(p95Single);
			this.p99SingleEventLoss = roundToHundred(p99Single);
			this.p999SingleEventLoss = roundToHundred(p999Single);
		}

		// Getters
		public boolean isSuccess() {
			return success;
		}

		public String getErrorMessage() {
			return errorMessage;
		}

		public BigDecimal getMeanAnnualRisk() {
			return meanAnnualRisk;
		}

		public BigDecimal getP95AnnualRisk() {
			return p95AnnualRisk;
		}

		public BigDecimal getP99AnnualRisk() {
			return p99AnnualRisk;
		}

		public BigDecimal getP999AnnualRisk() {
			return p999AnnualRisk;
		}

		public BigDecimal getMeanSingleEventLoss() {
			return meanSingleEventLoss;
		}

		public BigDecimal getP95SingleEventLoss() {
			return p95SingleEventLoss;
		}

		public BigDecimal getP99SingleEventLoss() {
			return p99SingleEventLoss;
		}

		public BigDecimal getP999SingleEventLoss() {
			return p999SingleEventLoss;
		}
	}

	/**
	 * Calculates the full set of risk statistics—expected value and percentiles
	 * for both the Annual Loss (AL) and the Single Event Loss (SEL)—
	 * using a Monte Carlo simulation. Accepts flexible input types and handles errors.
	 *
	 * @param minValue    The best-case monetary impact (e.g., in Euro).
	 * @param expValue    The most-likely, or expected, monetary impact.
	 * @param maxValue    The worst-case monetary impact.
	 * @param occPerYr    (Optional) The number of expected occurrences per year.
	 * @param riskProb    (Optional) The alternative risk probability in percent (0.0 to 100.0).
	 * @param reliability (Not used.)
	 * @param unit        The unit of the value multiplier. Must be one of "E", "HT", "T", "M", or "B".
	 * @return A RiskStats object. Check the 'success' flag to determine if the calculation was successful.
	 */
	public static RiskStats calculateRiskStatisticsMonteCarlo(Object minValue, Object expValue, Object maxValue, Object occPerYr, Object riskProb, Object reliability, Object unit) {

		// Every failure, including runtime exceptions from the steps below, is returned as an
		// error RiskStats; this method does not throw.
		try {
			// --- Argument Conversion and Validation ---
			BigDecimal minVal = toBigDecimal(minValue);
			BigDecimal expVal = toBigDecimal(expValue);
			BigDecimal maxVal = toBigDecimal(maxValue);
			// NaN passes through here and then fails the range checks below.
			Double occurrence = toDouble(occPerYr);
			Double probability = toDouble(riskProb);
			RiskValueUnit riskUnit = toRiskValueUnit(unit);

			if (riskUnit == null) {
				return new RiskStats("Invalid or missing unit (E, T, M, B).");
			}
			if (minVal == null || expVal == null || maxVal == null) {
				return new RiskStats("Invalid or missing monetary values (min, expected, worst).");
			}
			if (minVal.compareTo(BD_ZERO) < 0) {
				return new RiskStats("Minimum value cannot be negative.");
			}
			// Equal values are allowed; min == expected == worst gives a fixed loss per event.
			if (minVal.compareTo(expVal) > 0 || expVal.compareTo(maxVal) > 0) {
				return new RiskStats("Values must be in order: min <= expected <= worst.");
			}

			// Occurrence wins when both are valid. Probability is used only if occurrence is
			// missing, negative, NaN or unparsable. Zero occurrence is valid and yields years with
			// no events.
			boolean useOccurrence = (occurrence != null && occurrence >= 0);
			boolean useProbability = (probability != null && probability >= 0 && probability <= 100);

			if (!useOccurrence && !useProbability) {
				return new RiskStats("Must provide a valid 'occurrence per year' (>= 0) or 'risk probability' (0-100).");
			}

			// --- End Validation ---

			BigDecimal multiplier = riskUnit.getMultiplier();

			// Create scaled monetary values for the simulation
			BigDecimal simMin = minVal.multiply(multiplier);
			BigDecimal simExp = expVal.multiply(multiplier);
			BigDecimal simMax = maxVal.multiply(multiplier);

			List<BigDecimal> annualLossResults = new ArrayList<>(SIMULATION_ITERATIONS);
			// Only years with at least one event add a sample here, so this list can hold fewer
			// than 1000 values or none. With none, the single-event statistics come out as zero.
			List<BigDecimal> singleEventLossResults = new ArrayList<>();

			// --- Monte Carlo Simulation ---
			for (int i = 0; i < SIMULATION_ITERATIONS; i++) {

				// --- 1. DETERMINE NUMBER OF EVENTS ---
				int numEvents = 0;
				if (useOccurrence) {
					// Method A: Use Poisson distribution for event frequency
					numEvents = getPoissonRandom(occurrence);
				} else {
					// Method B: Use Bernoulli trial (coin flip) for any event
					if (SIM_RANDOM.nextDouble() < (probability / 100.0)) {
						numEvents = 1;
					}
				}

				// --- 2. CALCULATE LOSS FOR THIS SIMULATED YEAR ---
				BigDecimal totalAnnualLoss = BD_ZERO;
				for (int j = 0; j < numEvents; j++) {
					BigDecimal singleLoss = getPertRandom(simMin, simExp, simMax);
					// Only the first event of each year is recorded, so a year with many events
					// weighs the same as a year with one in the single-event statistics.
					if (j == 0) {
						singleEventLossResults.add(singleLoss);
					}
					totalAnnualLoss = totalAnnualLoss.add(singleLoss);
				}
				annualLossResults.add(totalAnnualLoss);
			}

			// calculatePercentile reads by index and needs both lists sorted ascending.
			Collections.sort(annualLossResults);
			Collections.sort(singleEventLossResults);

			// --- Calculate Internal Statistics (from sorted results) ---
			BigDecimal meanAnnual = calculateMean(annualLossResults);
			BigDecimal p95Annual = calculatePercentile(annualLossResults, 95.0);
			BigDecimal p99Annual = calculatePercentile(annualLossResults, 99.0);
			BigDecimal p999Annual = calculatePercentile(annualLossResults, 99.9);

			BigDecimal meanSingle = calculateMean(singleEventLossResults);
			BigDecimal p95Single = calculatePercentile(singleEventLossResults, 95.0);
			BigDecimal p99Single = calculatePercentile(singleEventLossResults, 99.0);
			BigDecimal p999Single = calculatePercentile(singleEventLossResults, 99.9);

			return new RiskStats(
					meanAnnual, p95Annual, p99Annual, p999Annual,
					meanSingle, p95Single, p99Single, p999Single
			);

		} catch (Exception e) { // Catch any other unexpected errors
			return new RiskStats("An unexpected error occurred: " + e.getMessage());
		}
	}

	// --- Private Helper Methods ---

	/**
	 * Safely converts an object to a BigDecimal. Accepts String, BigDecimal, Number.
	 */
	private static BigDecimal toBigDecimal(Object obj) {
		if (obj == null) return null;
		if (obj instanceof BigDecimal) return (BigDecimal) obj;
		// A Number goes through its string form, so a Double 0.1 becomes exactly 0.1. NaN or
		// infinite doubles throw here and end in the caller's generic error.
		if (obj instanceof Number) return new BigDecimal(obj.toString());
		if (obj instanceof String) {
			try {
				return new BigDecimal((String) obj);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null; // Unsupported type
	}

	/**
	 * Safely converts an object to a Double. Accepts String, Double, Number.
	 */
	private static Double toDouble(Object obj) {
		if (obj == null) return null;
		if (obj instanceof Double) return (Double) obj;
		if (obj instanceof Number) return ((Number) obj).doubleValue();
		if (obj instanceof String) {
			try {
				return Double.parseDouble((String) obj);
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null; // Unsupported type
	}

	/**
	 * Safely converts an object to a RiskValueUnit. Accepts String, RiskValueUnit.
	 */
	private static RiskValueUnit toRiskValueUnit(Object obj) {
		if (obj == null) return null;
		if (obj instanceof RiskValueUnit) return (RiskValueUnit) obj;
		if (obj instanceof String) {
			try {
				// Only constant names are accepted, not labels such as "Euro".
				return RiskValueUnit.valueOf(((String) obj).toUpperCase());
			} catch (IllegalArgumentException e) {
				return null;
			}
		}
		return null; // Unsupported type
	}

	/**
	 * Rounds a BigDecimal to the nearest one hundred.
	 */
	private static BigDecimal roundToHundred(BigDecimal value) {
		// A null value rounds to zero.
		if (value == null) return BD_ZERO;
		// Scale is set to -2, which rounds to the hundreds place with HALF_UP rounding
		return value.setScale(-2, RoundingMode.HALF_UP);
	}

	/**
	 * Draws a random value from a normal approximation of the PERT distribution
	 * (PERT mean and standard deviation), clamped to [min, worst].
	 */
	private static BigDecimal getPertRandom(BigDecimal min, BigDecimal expected, BigDecimal worst) {
		// equals also compares scale, so 5.0 and 5.00 fall through. The general path still returns
		// that value because sigma is then zero.
		if (min.equals(worst)) return min;

		// Example: min 10, expected 20 and worst 60 give mu 25 and sigma about 8.33.
		BigDecimal mu = (min.add(PERT_LAMBDA.multiply(expected)).add(worst)).divide(PERT_DIVISOR, MC);
		BigDecimal sigma = (worst.subtract(min)).divide(PERT_DIVISOR, MC);

		double standardNormalSample = SIM_RANDOM.nextGaussian();
		BigDecimal sample = new BigDecimal(standardNormalSample, MC).multiply(sigma).add(mu);

		// Draws outside the range are clamped, not redrawn, so the bounds collect the tails as
		// extra weight. That share grows when mu lies near one end.
		return sample.max(min).min(worst);
	}

	/**
	 * Generates a random number from a Poisson distribution using Knuth's algorithm.
	 */
	private static int getPoissonRandom(double lambda) {
		// Zero or negative rates give no events.
		if (lambda <= 0) {
			return 0;
		}
		// Each draw uses about lambda + 1 random numbers. The product is kept as a sum of logs,
		// compared with -lambda, so it does not underflow when lambda is large.
		int k = 0;
		double logP = 0.0;

		do {
			k++;
			logP += Math.log(SIM_RANDOM.nextDouble());
		} while (logP > -lambda);

		// k also counts the draw that took the sum to -lambda or below, so the event count is one
		// less.
		return k - 1;
	}

	/**
	 * Calculates the mean (average) of a list of BigDecimal numbers.
	 */
	private static BigDecimal calculateMean(List<BigDecimal> data) {
		if (data == null || data.isEmpty()) {
			return BD_ZERO;
		}
		BigDecimal sum = BD_ZERO;
		for (BigDecimal val : data) {
			sum = sum.add(val);
		}
		// The quotient is rounded to 16 significant digits.
		return sum.divide(new BigDecimal(data.size()), MC);
	}

	/**
	 * Calculates a specific percentile from a sorted list of BigDecimal results.
	 */
	private static BigDecimal calculatePercentile(List<BigDecimal> sortedData, double percentile) {
		if (sortedData == null || sortedData.isEmpty()) {
			return BD_ZERO;
		}
		int N = sortedData.size();
		// Nearest-rank method: with 1000 values, the 95th percentile has rank 950 and index 949.
		double rank = percentile * N / 100.0;
		int index = (int) Math.ceil(rank) - 1;
		// The clamp keeps short lists in range; a single value serves every percentile.
		index = Math.max(0, Math.min(index, N - 1)); // Bounds check
		return sortedData.get(index);
	}
}
