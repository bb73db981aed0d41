/*
 * Holds a query's WHERE condition as either nothing, a single Predicate, or an And whose list of
 * predicates is joined by AND, and keeps that shape consistent as predicates are added and
 * removed. Adding to a lone predicate wraps both in a new And, and emptying an And's list resets
 * the condition to null. Most methods branch the same way on whether `_cond` is a Predicate or an
 * And and read each predicate's two operands through getVal1/getVal2. Removal matches predicates
 * by column table spec and name, not by object identity, and genText turns the held condition into
 * the WHERE clause text.
 */
package com.sun.rave.dataconnectivity.querymodel;

import java.util.ArrayList;

public class Where {

    // only AND is supported
    private Condition _cond;
    
    public Where() {
        _cond  = null;
    }
    
    public Where(Condition cond) {
        _cond  = cond;
    }

    public Condition getCondition() {
        return _cond;
    }
    
    /**
     * A lone condition counts as 1 whether or not it is a criterion; only an And counts its own
     * entries.
     */
    public int getAndCriteriaCount()  {
	if ( null != _cond ) {
	    if (_cond instanceof And) {
		return ((And)_cond).getAndCriteriaCount();
	    } else {
		return 1;
	    }
	} else {
	    return 0;
	}	
    }
    
    /**
     * A condition that is neither a Predicate nor an And is left unchanged and the new predicate
     * is dropped.
     */
    public void addCondition(Predicate pred) {
        if( null == _cond ) {
            _cond = pred;
        } else if(_cond instanceof And) {
            ((And) _cond).getAndConditionList().add(pred);
        } else if(_cond instanceof Predicate) {
            // Two predicates become an And with the existing one first, so generated text keeps
            // insertion order.
            ArrayList _condAND = new ArrayList();
            _condAND.add(_cond);
            _condAND.add(pred);
            _cond = new And(_condAND);
        }
    }
    
    /**
     * Only predicates whose two operands are both columns can match, and the operator is not
     * compared.
     */
    public void removeCondition(Predicate removePred) {
        if( null == _cond ) 
            return;
        if( _cond instanceof Predicate ) {
            Predicate pred = (Predicate) _cond;
            Value val1 = pred.getVal1();
            Value val2 = pred.getVal2();
            Value removeVal1 = removePred.getVal1();
            Value removeVal2 = removePred.getVal2();
            // check if object is same
            if( (val1 instanceof Column) && (val2 instanceof Column) &&
                (removeVal1 instanceof Column) && (removeVal2 instanceof Column) ) {
                if((((Column) val1).getTableSpec().equals(((Column) removeVal1).getTableSpec()) &&
                        ((Column) val1).getColumnName().equals(((Column) removeVal1).getColumnName())
                        
                        || ((Column) val1).getTableSpec().equals(((Column) removeVal2).getTableSpec()) &&
                        ((Column) val1).getColumnName().equals(((Column) removeVal2).getColumnName())) &&
                        
                        (((Column) val2).getTableSpec().equals(((Column) removeVal1).getTableSpec()) &&
                        ((Column) val2).getColumnName().equals(((Column) removeVal1).getColumnName())
                        
                        || ((Column) val2).getTableSpec().equals(((Column) removeVal2).getTableSpec()) &&
                        ((Column) val2).getColumnName().equals(((Column) removeVal2).getColumnName())) ) 
                    this._cond = null;
            }
        } else if( _cond instanceof And) {
            Value removeVal1 = removePred.getVal1();
            Value removeVal2 = removePred.getVal2();
            // The And's own list is edited in place.
            ArrayList andArray = ((And)_cond).getAndConditionList();
            for(int i=0; i<andArray.size(); i++) {
                // Each entry is cast to Predicate, so an And here must hold only predicates.
                Predicate pred = (Predicate) andArray.get(i);
                Value val1 = pred.getVal1();
                Value val2 = pred.getVal2();
                // check if object is same
                if( (val1 instanceof Column) && (val2 instanceof Column) &&
                    (removeVal1 instanceof Column) && (removeVal2 instanceof Column) ) {
                    if((((Column) val1).getTableSpec().equals(((Column) removeVal1).getTableSpec()) &&
                            ((Column) val1).getColumnName().equals(((Column) removeVal1).getColumnName())
                            
                            || ((Column) val1).getTableSpec().equals(((Column) removeVal2).getTableSpec()) &&
                            ((Column) val1).getColumnName().equals(((Column) removeVal2).getColumnName())) &&
                            
                            (((Column) val2).getTableSpec().equals(((Column) removeVal1).getTableSpec()) &&
                            ((Column) val2).getColumnName().equals(((Column) removeVal1).getColumnName())
                            
                            || ((Column) val2).getTableSpec().equals(((Column) removeVal2).getTableSpec()) &&
                            ((Column) val2).getColumnName().equals(((Column) removeVal2).getColumnName())) ) {
                        // Only the first matching predicate is removed. An And left with one entry
                        // stays an And.
                        andArray.remove(i);
                        break;
                    }
                }
            }
            if(andArray.size() == 0) this._cond = null;
        }
    }
    /**
     * With order 1 the new predicate goes before a lone existing one, and any other order appends
     * it. For an And, the position is left to And.addCriterion.
     */
    public void addCriterion(int order, Predicate pred) {
        if( null == _cond ) {
            _cond = pred;
        } else if(_cond instanceof And) {
            ((And) _cond).addCriterion(order, pred);
        } else if(_cond instanceof Predicate) {
            ArrayList _condAND = new ArrayList();
            if(order == 1 ) {
                _condAND.add(pred);
                _condAND.add(_cond);
            } else {
                _condAND.add(_cond);
                _condAND.add(pred);
            }
            _cond = new And(_condAND);
        }        
    }
    /**
     * Returns the And's live list, so callers' changes affect this condition. A lone predicate
     * gets a new one-element list, and an empty clause gets null.
     */
    public ArrayList getAndConditionList() {
        if(_cond instanceof And) {
            return ((And) _cond).getAndConditionList();
        } else if(_cond instanceof Predicate) {
            ArrayList _condAND = new ArrayList();
            _condAND.add(_cond);
            return _condAND;
        }
        return null;
    }
    
    /**
     * A lone predicate is returned only if it is a criterion; otherwise, or when empty, the result
     * is null.
     */
    public ArrayList getAndCriteriaList() {
        if(_cond instanceof And) {
            return ((And) _cond).getAndCriteriaList();
        } else if(_cond instanceof Predicate && ((Predicate) _cond).isCriterion()) {
            ArrayList _condAND = new ArrayList();
            _condAND.add(_cond);
            return _condAND;
        }
        return null;
    }
    
    /**
     * A criterion matches when either operand is a column with exactly this table spec and column
     * name. Only the first match in an And is removed.
     */
    public void removeCriteria(String tableSpec, String columnName) {
        if( null == _cond ) 
            return;
        if( _cond instanceof Predicate ) {
            Predicate pred = (Predicate) _cond;
            Value val1 = pred.getVal1();
            Value val2 = pred.getVal2();
            // check if object is same
            if( (pred.isCriterion() &&
                 (((val1 instanceof Column) &&
                   ((Column) val1).getTableSpec().equals(tableSpec) &&
                   ((Column) val1).getColumnName().equals(columnName)) ||
                  ((val2 instanceof Column) &&
                   ((Column) val2).getTableSpec().equals(tableSpec) &&
                   ((Column) val2).getColumnName().equals(columnName))) ) ) {
                this._cond = null;
            }
        } else if( _cond instanceof And) {
            ArrayList andArray = ((And)_cond).getAndConditionList();
            for(int i=0; i<andArray.size(); i++) {
		Predicate pred = (Predicate) andArray.get(i);
		Value val1 = pred.getVal1();
		Value val2 = pred.getVal2();
		// check if object is same
		if( (pred.isCriterion() &&
                     (((val1 instanceof Column) &&
                       ((Column) val1).getTableSpec().equals(tableSpec) &&
                       ((Column) val1).getColumnName().equals(columnName)) ||
                      ((val2 instanceof Column) &&
                       ((Column) val2).getTableSpec().equals(tableSpec) &&
                       ((Column) val2).getColumnName().equals(columnName))) ) ) {
                    andArray.remove(i);
		    break;
		}
            }
            if(andArray.size() == 0) this._cond = null;
        }
    }
    /**
     * Unlike the other removals, this drops every predicate that references the table through
     * either operand.
     */
    void removeTable(String tableSpec) {
        if( _cond instanceof Predicate ) {
            Predicate pred = (Predicate) _cond;
            Value val1 = pred.getVal1();
            Value val2 = pred.getVal2();
            // check if object is same
            if( (val1 instanceof Column && ((Column) val1).getTableSpec().equals(tableSpec))
            || (val2 instanceof Column && ((Column) val2).getTableSpec().equals(tableSpec)) ) {
                this._cond = null;
            }
        } else if( _cond instanceof And) {
            ArrayList andArray = ((And)_cond).getAndConditionList();
            for(int i=0; i<andArray.size(); i++) {
                Predicate pred = (Predicate) andArray.get(i);
                Value val1 = pred.getVal1();
                Value val2 = pred.getVal2();
                // check if object is same
                if( (val1 instanceof Column && ((Column) val1).getTableSpec().equals(tableSpec))
                || (val2 instanceof Column && ((Column) val2).getTableSpec().equals(tableSpec)) ) {
                    andArray.remove(i);
                    // Stepping the index back re-checks the entry that shifted into the removed
                    // slot. For [p0, p1, p2] with p0 removed, i goes to -1 and then 0, which is
                    // now p1.
                    i--;
                }
            }
            if(((And)_cond).getAndConditionList().size() ==0) this._cond = null;
        }
    }
    /**
     * Column operands are collected in predicate order, left operand first, with duplicates kept.
     * With no condition the list is empty, not null.
     */
    public ArrayList getColumns() {
        ArrayList columns = new ArrayList();
        if( _cond instanceof Predicate ) {
            Predicate pred = (Predicate) _cond;
            Value val1 = pred.getVal1();
            Value val2 = pred.getVal2();
            if(val1 instanceof Column) columns.add(val1);
            if(val2 instanceof Column) columns.add(val2);
        } else if( _cond instanceof And) {
            ArrayList andArray = ((And)_cond).getAndConditionList();
            for(int i=0; i<andArray.size(); i++) {
                Predicate pred = (Predicate) andArray.get(i);
                Value val1 = pred.getVal1();
                Value val2 = pred.getVal2();
                if(val1 instanceof Column) columns.add(val1);
                if(val2 instanceof Column) columns.add(val2);
            }
        }
        return columns;
    }
    public String genText() {
        if( QueryModel.DEBUG ) System.out.println("Entering Where.genText()");
        // The leading newline puts WHERE on its own line after the preceding clauses. An empty
        // clause adds no text.
        if(_cond != null)
            return "\nWHERE " + _cond.genText();
        else return "";
    }

    /**
     * Reports true as soon as any operand is a Literal whose value is the "?" parameter marker.
     * Literal values are cast to String, so they must be strings here.
     */
    boolean getParameterized() {
        if( _cond instanceof Predicate  ) {
            Predicate pred = (Predicate) _cond;
            Value val1 = pred.getVal1();
            Value val2 = pred.getVal2();
            if(val1 instanceof Literal && ((String)((Literal)val1).getValue()).equals("?")
            || val2 instanceof Literal && ((String)((Literal)val2).getValue()).equals("?") )
                return true;
        } else if( _cond instanceof And) {
            ArrayList andArray = ((And)_cond).getAndConditionList();
            for(int i=0; i<andArray.size(); i++) {
                Predicate pred = (Predicate) andArray.get(i);
                Value val1 = pred.getVal1();
                Value val2 = pred.getVal2();
                if( val1 instanceof Literal && ((String)((Literal)val1).getValue()).equals("?")
                || val2 instanceof Literal && ((String)((Literal)val2).getValue()).equals("?") )
                    return true;
            }
        }
        return false;
    }
    
    /**
     * Renaming is delegated to each predicate, which updates its own column references.
     */
    void renameTableSpec(String oldTableSpec, String corrName) {
        if( _cond instanceof Predicate ) {
            ((Predicate)_cond).renameTableSpec(oldTableSpec, corrName);
        } else if( _cond instanceof And) {
            ArrayList andArray = ((And)_cond).getAndConditionList();
            for(int i=0; i<andArray.size(); i++) {
                Predicate pred = (Predicate) andArray.get(i);
                pred.renameTableSpec(oldTableSpec, corrName);
            }
        }
    }
}
