/*
 * Holds a lowest value kept as a string and a list of rules, each rule pairing a count with a
 * float discount.
 */
package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

public class DiscountRuleBean implements Serializable{
    private static final long serialVersionUID = -6789268421657782058L;
    public String lowest;
    public List<RuleBean> discount;

    public static class RuleBean implements Serializable{

        public int num;
        public float disCount;
    }
    
}
