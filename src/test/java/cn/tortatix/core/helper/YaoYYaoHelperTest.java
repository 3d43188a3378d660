/*
 * Checks YaoYYaoHelper's random draws using probabilities of only 0 or 1, so every outcome is
 * fixed except where a value range is sampled. pack() builds a red pack with three levels whose
 * values are "min~max" ranges. item() saves gift items, while amount() and comm() build unsaved
 * prizes.
 */
package cn.tortatix.core.helper;

import static org.junit.Assert.*;

import cn.tortatix.core.CoreTestBase;
import cn.tortatix.core.mongodb.model.yyy.*;

import java.util.Arrays;

import org.junit.Test;

public class YaoYYaoHelperTest extends CoreTestBase {

	private final YaoYYaoHelper yao = YaoYYaoHelper.getInstance();

	/**
	 * Level 1 is fixed at 1, level 2 spans 2 to 5 and level 3 is fixed at 9.
	 */
	private static RedPack pack(double p1, double p2, double p3, int total) {
		RedPack p = new RedPack();
		p.setProbability1(p1);
		p.setProbability2(p2);
		p.setProbability3(p3);
		p.setTotalCount(total);
		p.setValue1("1~1");
		p.setValue2("2~5");
		p.setValue3("9~9");
		return p;
	}

	private static YyyGiftItem item(String id, String game, int status, int winTimes, double probability) {
		YyyGiftItem i = new YyyGiftItem();
		i.setId(id);
		i.setGameid(game);
		i.setStatus(status);
		i.setWinTimes(winTimes);
		i.setTotalCount(1);
		i.setProbability(probability);
		mongo.save(i);
		return i;
	}

	private static YyyRedPackItem amount(double probability, String value) {
		YyyRedPackItem i = new YyyRedPackItem();
		i.setProbability(probability);
		i.setValue(value);
		return i;
	}

	private static CommGift comm(int winTimes, double probability) {
		CommGift g = new CommGift();
		g.setWinTimes(winTimes);
		g.setTotalCount(1);
		g.setProbability(probability);
		return g;
	}

	@Test
	public void rollForRedPack() {
		// Probability 1 at level 1 yields level 1.
		assertEquals(1, yao.rollForRedPack(pack(1, 0, 0, 1)));
	}

	@Test
	public void rollForRedPackRanksInOrderAndNoneWhenUsedUp() {
		assertEquals(2, yao.rollForRedPack(pack(0, 1, 0, 1)));
		assertEquals(3, yao.rollForRedPack(pack(0, 0, 1, 1)));
		// Zero probabilities give 0, and so does a total count of 0, even at probability 1.
		assertEquals(0, yao.rollForRedPack(pack(0, 0, 0, 1)));
		assertEquals(0, yao.rollForRedPack(pack(1, 0, 0, 0)));
	}

	@Test
	public void getRedPackAmount() {
		RedPack p = pack(1, 0, 0, 1);
		double two = yao.getRedPackAmount(p, 2);
		assertTrue(two >= 2 && two <= 5);
		assertEquals(1, yao.getRedPackAmount(p, 1), 0);
		// For a range "a~a" the amount is exactly a.
		assertEquals(9, yao.getRedPackAmount(p, 3), 0);
	}

	@Test
	public void rollForRedPackAmount() {
		double a = yao.rollForRedPackAmount(amount(1, "2.5~3"));
		assertTrue(a >= 2.5 && a <= 3);
	}

	@Test
	public void rollForCommGift() {
		assertTrue(yao.rollForCommGift(comm(0, 1)));
		assertFalse(yao.rollForCommGift(comm(0, 0)));
		// One win has already reached the total count of 1, so the draw fails even at probability
		// 1.
		assertFalse(yao.rollForCommGift(comm(1, 1)));
	}

	@Test
	public void rollForGiftOnlyItemsOnAndLeft() {
		item("other", "g2", 1, 0, 1);
		item("off", "g1", 0, 0, 1);
		item("gone", "g1", 1, 1, 1);
		YyyGift g = new YyyGift();
		g.setId("g1");
		// Only items of game g1 with status 1 and fewer wins than their total of 1 qualify, and
		// none does yet.
		assertNull(yao.rollForGift(g));
		item("left", "g1", 1, 0, 1);
		assertEquals("left", yao.rollForGift(g).getId());
	}

	@Test
	public void rollForRedPackList() {
		YyyRedPackItem win = amount(1, "");
		// The list draw returns the winning element itself, and null when no element has a
		// positive probability.
		assertSame(win, yao.rollForRedPack(Arrays.asList(amount(0, ""), win)));
		assertNull(yao.rollForRedPack(Arrays.asList(amount(0, ""))));
	}
}
