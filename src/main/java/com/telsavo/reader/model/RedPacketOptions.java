/*
 * Serializable holder for one option: id, name, rule text and its list of SubOptions. Each
 * SubOptions carries its own id and name plus a linked option's id, name and rule. Accessors store
 * and return values as given.
 */
package com.telsavo.reader.model;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 基础红包发券规则
 */

public class RedPacketOptions implements Serializable{

    /**
     * Fixed, so deserialization checks this number instead of one computed from the class shape.
     * Keep it unchanged unless the serialized form is meant to break.
     */
    private static final long serialVersionUID = 3114183640984276025L;

    private long optionId;
    private String optionName;
    private String optionRule;

    private List<SubOptions> subOptions;

    public long getOptionId() {
        return optionId;
    }

    public String getOptionName() {
        return optionName;
    }

    public String getOptionRule() {
        return optionRule;
    }

    public List<SubOptions> getSubOptions() {
        return subOptions;
    }

    public void setOptionId(long optionId) {
        this.optionId = optionId;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public void setOptionRule(String optionRule) {
        this.optionRule = optionRule;
    }

    public void setSubOptions(List<SubOptions> subOptions) {
        this.subOptions = subOptions;
    }

    /**
     *
     * 子选项
     */
    public class SubOptions implements Serializable {
        /**
         * An int, while subOptionId and the outer optionId are longs.
         */
        private int correlationOptionId;
        private String correlationOptionName;
        private String correlationOptionRule;
        private long subOptionId;
        private String subOptionName;

        public int getCorrelationOptionId() {
            return correlationOptionId;
        }

        public String getCorrelationOptionName() {
            return correlationOptionName;
        }

        public void setCorrelationOptionId(int correlationOptionId) {
            this.correlationOptionId = correlationOptionId;
        }

        public void setCorrelationOptionName(String correlationOptionName) {
            this.correlationOptionName = correlationOptionName;
        }

        public String getCorrelationOptionRule() {

            return correlationOptionRule;
        }

        public void setCorrelationOptionRule(String correlationOptionRule) {
            this.correlationOptionRule = correlationOptionRule;
        }

        public long getSubOptionId() {
            return subOptionId;
        }

        public String getSubOptionName() {
            return subOptionName;
        }

        public void setSubOptionId(long subOptionId) {
            this.subOptionId = subOptionId;
        }

        public void setSubOptionName(String subOptionName) {
            this.subOptionName = subOptionName;
        }
    }


}
