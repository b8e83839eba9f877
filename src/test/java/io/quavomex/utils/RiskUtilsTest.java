/*
 * JUnit tests for RiskUtils.calculateRiskStatisticsMonteCarlo, which takes numbers or numeric
 * strings and a unit letter. They check that the percentiles are in order, that results round to
 * multiples of 100, how units scale the loss, that zero occurrences wins over probability, and
 * that bad input returns a failed result with a message.
 */
package io.quavomex.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quavomex.utils.RiskUtils.RiskStats;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.Test;

class RiskUtilsTest {

	private static final BigDecimal HUNDRED = new BigDecimal("100");

	/**
	 * The eight values in a fixed order; indices 4 to 7 are the single-event losses checked at
	 * 630.
	 */
	private static List<BigDecimal> all(RiskStats stats) {
		return List.of(stats.getMeanAnnualRisk(), stats.getP95AnnualRisk(), stats.getP99AnnualRisk(),
			stats.getP999AnnualRisk(), stats.getMeanSingleEventLoss(), stats.getP95SingleEventLoss(),
			stats.getP99SingleEventLoss(), stats.getP999SingleEventLoss());
	}

	@Test
	void calculatesOrderedRoundedStatistics() {
		// Single-event losses are expected between 10000 and 60000, so unit t scales the inputs 10
		// to 60 by 1000.
		RiskStats stats = RiskUtils.calculateRiskStatisticsMonteCarlo("10", "20", "60", 2, null, null, "t");

		assertTrue(stats.isSuccess(), stats.getErrorMessage());
		assertTrue(stats.getP95AnnualRisk().compareTo(stats.getP99AnnualRisk()) <= 0);
		assertTrue(stats.getP99AnnualRisk().compareTo(stats.getP999AnnualRisk()) <= 0);
		assertTrue(stats.getP95SingleEventLoss().compareTo(stats.getP99SingleEventLoss()) <= 0);
		assertTrue(stats.getP99SingleEventLoss().compareTo(stats.getP999SingleEventLoss()) <= 0);
		for (BigDecimal value : all(stats)) {
			// A remainder of zero by 100 means every value is rounded to a multiple of 100.
			assertEquals(0, value.remainder(HUNDRED).signum(), value.toPlainString());
		}
		for (BigDecimal value : all(stats).subList(4, 8)) {
			assertTrue(value.compareTo(new BigDecimal("10000")) >= 0 && value.compareTo(new BigDecimal("60000")) <= 0,
				value.toPlainString());
		}
	}

	@Test
	void fixedLossInBillionsGivesThatLossEverywhere() {
		// Min, expected and worst are all 2, probability is 100 and unit is B, so every statistic,
		// annual or single-event, is expected to be exactly 2000000000.
		RiskStats stats = RiskUtils.calculateRiskStatisticsMonteCarlo(2, 2, 2, null, 100, null, "B");

		assertTrue(stats.isSuccess(), stats.getErrorMessage());
		for (BigDecimal value : all(stats)) {
			assertEquals(0, value.compareTo(new BigDecimal("2000000000")), value.toPlainString());
		}
	}

	@Test
	void zeroOccurrenceWinsOverProbability() {
		// Zero occurrences with probability 100 must give zero for all eight values.
		RiskStats stats = RiskUtils.calculateRiskStatisticsMonteCarlo(10, 20, 30, 0, 100, null, "E");

		assertTrue(stats.isSuccess(), stats.getErrorMessage());
		for (BigDecimal value : all(stats)) {
			assertEquals(0, value.signum());
		}
	}

	@Test
	void refusesInvalidInput() {
		// Refused cases: min above worst, a negative min, unit X, the non-numeric "ten", and
		// occurrences -1 with probability 101.
		List<RiskStats> refused = List.of(
			RiskUtils.calculateRiskStatisticsMonteCarlo(30, 20, 10, 1, null, null, "E"),
			RiskUtils.calculateRiskStatisticsMonteCarlo(-1, 20, 30, 1, null, null, "E"),
			RiskUtils.calculateRiskStatisticsMonteCarlo(10, 20, 30, 1, null, null, "X"),
			RiskUtils.calculateRiskStatisticsMonteCarlo("ten", 20, 30, 1, null, null, "E"),
			RiskUtils.calculateRiskStatisticsMonteCarlo(10, 20, 30, -1, 101, null, "E"));
		for (RiskStats stats : refused) {
			assertFalse(stats.isSuccess());
			assertNotNull(stats.getErrorMessage());
		}
	}
}
