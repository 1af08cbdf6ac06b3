/*
 * One output action of a linkage: it extends Action with its own id, linkage id, item id, index,
 * output type, and an output tag with a tag id. equals picks its comparison from this object's
 * command and from both tags. The "hope order play" command compares actions plus action name, and
 * ids only when both are present. Two group-tagged outputs compare by tag and Action fields. Any
 * other pair compares by id and action when both ids exist, else by action alone. hashCode folds
 * the theme, command, four values and delay, plus the action name for that command.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.StringUtil;

import java.io.Serializable;

public class LinkageOutput extends Action implements Serializable {
    /**
     * Values for outPutTag; only LINKAGE_OUTPUT_GROUP is tested anywhere in this class.
     */
    public static final int LINKAGE_OUTPUT_NORMAL = 0;
    public static final int LINKAGE_OUTPUT_GROUP = 1;
    public static final transient String LINKAGEOUTPUTID = "linkageOutputId";
    public static final transient String LINKAGEID = "linkageId";
    /**
     * 设备、情景机编号
     */
    public static final transient String THEMEID = "themeId";
    public static final transient String OUTPUTTYPE = "outputType";
    public static final transient String OUTPUTTAG = "outPutTag";
    public static final transient String OUTPUTTAGID = "outPutTagId";
    private static final long serialVersionUID = 2606479781999098375L;
    /**
     * 联动输出编号
     */
    private String linkageOutputId = "";
    /**
     * c_linkage表的linkageId字段编号
     */
    private String linkageId;
    /**
     * 设计的itemId
     */
    private int itemId;
    private int index;
    /**
     * 联动输出类型
     */
    private int outputType;

    /**
     * Any value other than LINKAGE_OUTPUT_GROUP, including the default 0, sends equals down the
     * id-or-action path.
     */
    private int outPutTag;

    private String outPutTagId;

    public LinkageOutput() {
        super();
    }

    public String getLinkageOutputId() {
        return linkageOutputId;
    }

    public void setLinkageOutputId(String linkageOutputId) {
        this.linkageOutputId = linkageOutputId;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getOutputType() {
        return outputType;
    }

    public void setOutputType(int outputType) {
        this.outputType = outputType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getOutPutTag() {
        return outPutTag;
    }

    public void setOutPutTag(int outPutTag) {
        this.outPutTag = outPutTag;
    }

    public String getOutPutTagId() {
        return outPutTagId;
    }

    public void setOutPutTagId(String outPutTagId) {
        this.outPutTagId = outPutTagId;
    }

    /**
     * Omits outPutTag and outPutTagId; super.toString() adds the Action fields.
     */
    @Override
    public String toString() {
        return "LinkageOutput{" +
                "linkageOutputId='" + linkageOutputId + '\'' +
                ", linkageId='" + linkageId + '\'' +
                ", itemId=" + itemId +
                ", index=" + index +
                ", outputType=" + outputType +
                "} " + super.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Objects that are not a LinkageOutput are handed to Action.equals.
        if (o instanceof LinkageOutput) {
            LinkageOutput output = (LinkageOutput) o;
            // Only this object's command selects this branch; the argument's command does not.
            if ("hope order play".equals(getCommand())) {
                boolean result = isActionEqual(this, output) &&
                        StringUtil.isEqual(getActionName(), output.getActionName());
                // The id check can only narrow the result. If either id is empty, ids are ignored,
                // so "" and "a1" with the same action and name still count as equal.
                if (result && !StringUtil.isEmpty(linkageOutputId) && !StringUtil.isEmpty(output.getLinkageOutputId())) {
                    result = result && linkageOutputId.equals(output.getLinkageOutputId());
                }
                return result;
            } else {// 分组输出按tag比较，否则有id时按id比较
                // Both outputs must be group-tagged. If only one is, the comparison falls through
                // to the id and action checks below.
                if (getOutPutTag() == LINKAGE_OUTPUT_GROUP && output.getOutPutTag() == LINKAGE_OUTPUT_GROUP) {
                    return isTagEqual(this, output);
                }
                // When both ids are set, they must match and the actions must also match.
                if (!StringUtil.isEmpty(linkageOutputId) && !StringUtil.isEmpty(output.getLinkageOutputId())) {
                    return this.linkageOutputId.equals(output.getLinkageOutputId()) && isActionEqual(this, output);
                }
                return isActionEqual(this, output);
            }
        } else {
            return super.equals(o);
        }
    }

    /**
     * Compares tag id, tag, command, theme, the four values and delay, but not linkageOutputId.
     * The null branches cannot be reached from equals, which always passes two non-null outputs.
     */
    private boolean isTagEqual(LinkageOutput source, LinkageOutput dest) {
        if (source == null && dest == null) {
            return true;
        } else if (source == null || dest == null) {
            return false;
        } else {
            return StringUtil.areEqual(source.getOutPutTagId(), dest.getOutPutTagId()) &&
                    source.getOutPutTag() == dest.getOutPutTag() &&
                    StringUtil.isEqual(source.getCommand(), dest.getCommand()) &&
                    StringUtil.isEqual(source.getThemeId(), dest.getThemeId()) &&
                    source.getValue1() == dest.getValue1() &&
                    source.getValue2() == dest.getValue2() &&
                    source.getValue3() == dest.getValue3() &&
                    source.getValue4() == dest.getValue4() &&
                    source.getDelayTime() == dest.getDelayTime();
        }
    }

    @Override
    public int hashCode() {
        int result = 0;
        // uid and deviceId are left out, as group outputs are matched by tag without them.
        result = getHashCode(result, getThemeId());
        result = getHashCode(result, getCommand());
        result = getHashCode(result, getValue1());
        result = getHashCode(result, getValue2());
        result = getHashCode(result, getValue3());
        result = getHashCode(result, getValue4());
        result = getHashCode(result, getDelayTime());
        // Matches the first branch of equals(). linkageOutputId is left out, as equals() can match
        // outputs whose ids differ or are missing.
        if ("hope order play".equals(getCommand())) {
            result = getHashCode(result, getActionName());
        }
        return result;
    }
}
