/*
 * Builds a Where from three predicates: a join of two columns and two criteria comparing a column
 * with a literal, one of them a ? parameter. The tests check the generated text, the split between
 * joins and criteria, and removing, inserting and renaming conditions. The setUp order of join,
 * big and named is the order that the expected lists and clause text follow.
 */
package com.sun.rave.dataconnectivity.querymodel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

/** The WHERE clause of the query model. */
public class WhereTest {

    private Predicate join;
    private Predicate big;
    private Predicate named;
    private Where where;

    @Before
    public void setUp() {
        // Only a Column compared with a Column counts as a join here; the two predicates with a
        // Literal on the right are criteria.
        join = new Predicate(new Column("O", "CUSTOMER_ID"), new Column("C", "ID"), "=");
        big = new Predicate(new Column("O", "TOTAL"), new Literal("100"), ">");
        named = new Predicate(new Column("C", "NAME"), new Literal("?"), "=");
        where = new Where();
        where.addCondition(join);
        where.addCondition(big);
        where.addCondition(named);
    }

    @Test
    public void joinAndCriteriaGiveTheClauseText() {
        // The generated text starts with a newline and joins the conditions with AND in the order
        // they were added. getColumns counts four, both join columns plus one for each criterion,
        // and the literal ? makes the clause parameterized.
        assertEquals("\nWHERE O.CUSTOMER_ID = C.ID AND O.TOTAL > 100 AND C.NAME = ?", where.genText());
        assertEquals(2, where.getAndCriteriaCount());
        assertEquals(Arrays.asList(new Object[] {big, named}), where.getAndCriteriaList());
        assertEquals(Arrays.asList(new Object[] {join, big, named}), where.getAndConditionList());
        assertEquals(4, where.getColumns().size());
        assertTrue(where.getParameterized());
    }

    @Test
    public void removesCriteriaByColumnButNotJoins() {
        where.removeCriteria("O", "CUSTOMER_ID");
        // Removing criteria by a join's column leaves the join in place. Removing by C.NAME drops
        // the only parameter, so the clause is no longer parameterized.
        assertEquals(3, where.getAndConditionList().size());
        where.removeCriteria("C", "NAME");
        assertEquals("\nWHERE O.CUSTOMER_ID = C.ID AND O.TOTAL > 100", where.genText());
        assertFalse(where.getParameterized());
    }

    @Test
    public void removesAJoinByItsColumnsInEitherOrder() {
        where.removeCondition(new Predicate(new Column("C", "ID"), new Column("O", "CUSTOMER_ID"), "="));
        // A join is matched by its columns in either order, so the reversed predicate removes it.
        // A Where built from the join alone ends with no condition and empty text.
        assertEquals(Arrays.asList(new Object[] {big, named}), where.getAndConditionList());
        Where lone = new Where(join);
        lone.removeCondition(new Predicate(new Column("O", "CUSTOMER_ID"), new Column("C", "ID"), "="));
        assertNull(lone.getCondition());
        assertEquals("", lone.genText());
    }

    @Test
    public void removesEveryConditionOfATableAndDropsAnEmptyAnd() {
        where.removeTable("O");
        // removeTable drops every predicate that mentions the table, joins included. Once nothing
        // is left, getCondition is null and the criteria count is 0.
        assertEquals(Arrays.asList(new Object[] {named}), where.getAndConditionList());
        where.removeTable("C");
        assertNull(where.getCondition());
        assertEquals(0, where.getAndCriteriaCount());
    }

    @Test
    public void addsCriteriaAtTheirPlace() {
        Predicate first = new Predicate(new Column("O", "ID"), new Literal("7"), "=");
        where.addCriterion(1, first);
        // Position 1 in the full condition list puts the criterion after the join. Position 9 lies
        // past the end, so the criterion is appended as the fifth condition.
        assertEquals(Arrays.asList(new Object[] {join, first, big, named}), where.getAndConditionList());
        Predicate last = new Predicate(new Column("O", "ID"), new Literal("8"), "<");
        where.addCriterion(9, last);
        assertSame(last, where.getAndConditionList().get(4));

        // For a Where holding one condition, position 1 puts the new criterion before it and 2
        // puts it after.
        Where lone = new Where(big);
        lone.addCriterion(1, first);
        assertEquals(Arrays.asList(new Object[] {first, big}), lone.getAndConditionList());
        lone = new Where(big);
        lone.addCriterion(2, first);
        assertEquals(Arrays.asList(new Object[] {big, first}), lone.getAndConditionList());
    }

    @Test
    public void renamesATableSpecInEveryPredicate() {
        where.renameTableSpec("O", "ORD");
        // Every predicate on table O is rewritten to ORD; those on C are left as they were.
        assertEquals("\nWHERE ORD.CUSTOMER_ID = C.ID AND ORD.TOTAL > 100 AND C.NAME = ?", where.genText());
    }

    @Test
    public void aLoneJoinIsNoCriterion() {
        Where lone = new Where(join);
        // For a Where holding only a join, the criteria list is null while the condition list
        // holds the join.
        assertNull(lone.getAndCriteriaList());
        assertEquals(1, lone.getAndCriteriaCount());
        assertEquals(new ArrayList(Arrays.asList(new Object[] {join})), lone.getAndConditionList());
    }
}
