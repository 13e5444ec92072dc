package com.galnera.mylibrary.widget.dialog;

/**
 * Optional overrides for a two-button dialog: button texts and colours ("#RRGGBB"), the content's
 * alignment ("left" or "right") and whether the left button shows. Null leaves the layout's value.
 */
public class DialogCommonBean {
    private String btnTextL;
    private String btnTextR;
    private String textLColor;
    private String textRColor;
    private String textAlignType;
    private Boolean btnLeftIsVisibility;

    public String getBtnTextL() { return btnTextL; }
    public void setBtnTextL(String btnTextL) { this.btnTextL = btnTextL; }
    public String getBtnTextR() { return btnTextR; }
    public void setBtnTextR(String btnTextR) { this.btnTextR = btnTextR; }
    public String getTextLColor() { return textLColor; }
    public void setTextLColor(String textLColor) { this.textLColor = textLColor; }
    public String getTextRColor() { return textRColor; }
    public void setTextRColor(String textRColor) { this.textRColor = textRColor; }
    public String getTextAlignType() { return textAlignType; }
    public void setTextAlignType(String textAlignType) { this.textAlignType = textAlignType; }
    public Boolean getBtnLeftIsVisibility() { return btnLeftIsVisibility; }
    public void setBtnLeftIsVisibility(Boolean btnLeftIsVisibility) { this.btnLeftIsVisibility = btnLeftIsVisibility; }
}
