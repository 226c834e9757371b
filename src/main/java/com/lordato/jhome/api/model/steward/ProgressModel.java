/*
 * Plain bean for one construction progress stage: display colour, id, display number, full and
 * short names, and several status codes whose meanings are listed on the fields. All status codes
 * are Strings even where the field comments describe numbers. The id field is jh_id, but its
 * accessors are named getId and setId.
 */
package com.lordato.jhome.api.model.steward;

public class ProgressModel {

    /**
     * 字体颜色
     */
    private String font_color;

    /**
     * Reached through getId and setId, not through a getter named after the field.
     */
    private int jh_id;
    private int displayNum;

    private String fullName;
    private String simpleName;

    /**
     * 0 灰色
     * 1 当前
     * 2 完成
     */
    private String ProcessOperateFlag;

    /**
     * 0 不显示
     * 1 默认主管
     * 2 安装工人
     * 3 主材供货
     * 4 主材安装
     * 5 顾客安装
     */
    private String ProcessEmpFlag;

    /**
     * '默认'"N"', 'nvarchar', 'YES
     * 0完成之前 1 选择大货 2已选大货，可安装
     */
    private String stage_state;

    /**
     * '默认'0': 正常进展, 1: 停止', 'int', 'YES
     * 1停工
     */
    private String stage_isdone;

    /**
     * '当前是第几次状态分配， 不同阶段需要显示的内容不同'1，2', 'int', 'YES
     */
    private String stage_parameter;

    public String getFont_color() {
        return font_color;
    }

    public void setFont_color(String font_color) {
        this.font_color = font_color;
    }

    /**
     * Returns jh_id; the accessor name differs from the field name.
     */
    public int getId() {
        return jh_id;
    }

    public void setId(int jh_id) {
        this.jh_id = jh_id;
    }

    public int getDisplayNum() {
        return displayNum;
    }

    public void setDisplayNum(int displayNum) {
        this.displayNum = displayNum;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public void setSimpleName(String simpleName) {
        this.simpleName = simpleName;
    }

    public String getProcessOperateFlag() {
        return ProcessOperateFlag;
    }

    public void setProcessOperateFlag(String processOperateFlag) {
        // The field's capital P keeps it distinct from the parameter, so the assignment without
        // this still reaches the field.
        ProcessOperateFlag = processOperateFlag;
    }

    public String getProcessEmpFlag() {
        return ProcessEmpFlag;
    }

    public void setProcessEmpFlag(String processEmpFlag) {
        ProcessEmpFlag = processEmpFlag;
    }

    public String getStage_state() {
        return stage_state;
    }

    public void setStage_state(String stage_state) {
        this.stage_state = stage_state;
    }

    /**
     * Per the field comment, 1 means work has stopped; it is a String, so compare with "1".
     */
    public String getStage_isdone() {
        return stage_isdone;
    }

    public void setStage_isdone(String stage_isdone) {
        this.stage_isdone = stage_isdone;
    }

    /**
     * Stored as a String although the field comment describes an int column holding 1 or 2.
     */
    public String getStage_parameter() {
        return stage_parameter;
    }

    public void setStage_parameter(String stage_parameter) {
        this.stage_parameter = stage_parameter;
    }

}
