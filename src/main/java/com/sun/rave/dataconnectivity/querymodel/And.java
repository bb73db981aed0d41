package com.sun.rave.dataconnectivity.querymodel;

import java.util.ArrayList;

/**
 * Predicates joined with AND.
 */
public class And implements Condition {
    private ArrayList _condList;

    public And(ArrayList condList) {
        _condList = condList;
    }

    /** The live list of the predicates. */
    public ArrayList getAndConditionList() {
        // Changes to the returned list change this condition.
        return _condList;
    }

    /** The predicates that are criteria, in order. */
    public ArrayList getAndCriteriaList() {
        ArrayList criteria = new ArrayList();
        for (int i = 0; i < _condList.size(); i++) {
            // Every element is cast to Predicate, so the list must hold only predicates.
            if (((Predicate) _condList.get(i)).isCriterion()) criteria.add(_condList.get(i));
        }
        return criteria;
    }

    public int getAndCriteriaCount() {
        return getAndCriteriaList().size();
    }

    /**
     * Puts pred in the place of the order-th criterion (1 is the first), before the criterion that
     * has that place now; past the last criterion it is appended.
     */
    public void addCriterion(int order, Predicate pred) {
        ArrayList criteria = getAndCriteriaList();
        if (order >= 1 && order <= criteria.size()) {
            // Example: in [join, c1, c2], order 2 inserts before c2, giving [join, c1, pred, c2];
            // joins keep their places.
            _condList.add(_condList.indexOf(criteria.get(order - 1)), pred);
        } else {
            _condList.add(pred);
        }
    }

    public String genText() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < _condList.size(); i++) {
            // Conditions are joined in list order with no parentheses added.
            if (i > 0) buf.append(" AND ");
            buf.append(((Condition) _condList.get(i)).genText());
        }
        return buf.toString();
    }
}
