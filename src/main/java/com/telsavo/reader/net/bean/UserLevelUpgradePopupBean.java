package com.telsavo.reader.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Describes a level-upgrade popup as a tree of Serializable nodes. A top-level flag, a
 * light-effect URL and an action with text and URL sit next to level details, which hold a list of
 * privileges, and page styling, which holds color pairs and a button color. Pixel.toColorValue is
 * the only logic: it merges a web-style color and a two-character opacity into the "#AARRGGBB"
 * form Android parses, and uses the shared isEmpty helper. None of these classes declares a
 * serialVersionUID, so the JVM computes each id from the class shape.
 */
public class UserLevelUpgradePopupBean implements Serializable {


    /**
     * 精选算法
     */
    public static final int PRIVILEGE_TYPE_BASE_MONTH_TICKET = 1;

    /**
     * 精选 + 上架订阅
     */
    public static final int PRIVILEGE_TYPE_SUBSCRIBE_MONTH_TICKET = 2;

    /**
     * 精选 + 上架订阅 + 上架赠礼
     */
    public static final int PRIVILEGE_TYPE_DONATE_MONTH_TICKET = 3;

    /**
     * 社区头衔
     */
    public static final int PRIVILEGE_TYPE_COMMUNITY_TITLE = 4;

    /**
     * Defaults to false when never set, so a missing value reads as "no upgrade".
     */
    private boolean upgrade;
    /**
     * Child nodes stay null until set; callers must null-check before descending into level, style
     * or action.
     */
    private LevelInfo level;
    private PageStyle pageStyle;
    private String lightEffectUrl;
    private ActionInfo action;

    public void setUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public void setLevel(LevelInfo level) {
        this.level = level;
    }

    public void setPageStyle(PageStyle pageStyle) {
        this.pageStyle = pageStyle;
    }

    public void setLightEffectUrl(String lightEffectUrl) {
        this.lightEffectUrl = lightEffectUrl;
    }

    public void setAction(ActionInfo action) {
        this.action = action;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    public LevelInfo getLevel() {
        return level;
    }

    public PageStyle getPageStyle() {
        return pageStyle;
    }

    public String getLightEffectUrl() {
        return lightEffectUrl;
    }

    public ActionInfo getAction() {
        return action;
    }

    /**
     * Text and target URL for the popup's action, stored as given.
     */
    public static class ActionInfo implements Serializable {

        private String text;
        private String url;

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * One level's display data plus its privileges. The privileges list may be null, and the
     * getter returns the stored reference.
     */
    public static class LevelInfo implements Serializable {

        private String levelBg;
        private int level;
        private String levelName;
        private String levelIcon;
        private String title;
        private String benefitText;
        private List<PrivilegeInfo> privileges;

        public void setLevelBg(String levelBg) {
            this.levelBg = levelBg;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public void setLevelIcon(String levelIcon) {
            this.levelIcon = levelIcon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setBenefitText(String benefitText) {
            this.benefitText = benefitText;
        }

        public void setPrivileges(List<PrivilegeInfo> privileges) {
            this.privileges = privileges;
        }

        public String getLevelBg() {
            return levelBg;
        }

        public int getLevel() {
            return level;
        }

        public String getLevelName() {
            return levelName;
        }

        public String getLevelIcon() {
            return levelIcon;
        }

        public String getTitle() {
            return title;
        }

        public String getBenefitText() {
            return benefitText;
        }

        public List<PrivilegeInfo> getPrivileges() {
            return privileges;
        }
    }


    /**
     * Some colors here are plain strings, passed through unchanged, while benefitText and
     * benefitSubText are Pixel pairs that need toColorValue to become Android color strings.
     */
    public static class PageStyle implements Serializable {

        private String background;
        private String iconColor;
        private String upgradeText;
        private Pixel benefitText;
        private Pixel benefitSubText;
        private ButtonColor buttonColor;
        private GradientBorder gradientBorder;
        private String baseCircleColor;

        public void setBackground(String background) {
            this.background = background;
        }

        public void setIconColor(String iconColor) {
            this.iconColor = iconColor;
        }

        public void setUpgradeText(String upgradeText) {
            this.upgradeText = upgradeText;
        }

        public void setBenefitText(Pixel benefitText) {
            this.benefitText = benefitText;
        }

        public void setBenefitSubText(Pixel benefitSubText) {
            this.benefitSubText = benefitSubText;
        }

        public void setButtonColor(ButtonColor buttonColor) {
            this.buttonColor = buttonColor;
        }

        public void setGradientBorder(GradientBorder gradientBorder) {
            this.gradientBorder = gradientBorder;
        }

        public void setBaseCircleColor(String baseCircleColor) {
            this.baseCircleColor = baseCircleColor;
        }

        public String getBackground() {
            return background;
        }

        public String getIconColor() {
            return iconColor;
        }

        public String getUpgradeText() {
            return upgradeText;
        }

        public Pixel getBenefitText() {
            return benefitText;
        }

        public Pixel getBenefitSubText() {
            return benefitSubText;
        }

        public ButtonColor getButtonColor() {
            return buttonColor;
        }

        public GradientBorder getGradientBorder() {
            return gradientBorder;
        }

        public String getBaseCircleColor() {
            return baseCircleColor;
        }
    }

    public static class PrivilegeInfo implements Serializable {

        /**
         * An int code. The outer class declares PRIVILEGE_TYPE_* constants with values 1 to 4, but
         * nothing here checks the value, so any integer passes through.
         */
        private int type;
        private String name;
        private String description;

        public void setType(int type) {
            this.type = type;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Top and bottom Pixel colors for a border; either side may be null.
     */
    public static class GradientBorder implements Serializable {

        private Pixel top;
        private Pixel bottom;

        public void setTop(Pixel top) {
            this.top = top;
        }

        public void setBottom(Pixel bottom) {
            this.bottom = bottom;
        }

        public Pixel getTop() {
            return top;
        }

        public Pixel getBottom() {
            return bottom;
        }
    }


    /**
     * A color and an opacity, both kept as raw strings from the web side. Neither is checked for
     * hex digits.
     */
    public static class Pixel implements Serializable {

        private String color;
        private String opacity;

        public void setColor(String color) {
            this.color = color;
        }

        public void setOpacity(String opacity) {
            this.opacity = opacity;
        }

        public String getColor() {
            return color;
        }

        public String getOpacity() {
            return opacity;
        }

        /**
         * @return 返回 web 接口的颜色字符串转换成 Android 的格式。
         */
        public String toColorValue() {
            // Null stays null and "" stays "": nothing is converted when no color was given.
            if (isEmpty(color)) {

                return color;
            }
            // Drops one leading '#' so both "FF0000" and "#FF0000" are handled the same way.
            String tmpColor = this.color.startsWith("#")
                    ? this.color.substring(1) : this.color;
            // Anything other than six characters, such as "FFF" or an eight-character value, skips
            // opacity merging. It is returned with exactly one leading '#', so "FFF" becomes
            // "#FFF" and "#FFF" stays "#FFF".
            if (tmpColor.length() != 6) {

                return this.color.startsWith("#") ? this.color : "#" + tmpColor;
            }
            // Without an opacity the color stays fully opaque, so "FF0000" becomes "#FF0000".
            if (isEmpty(opacity)) {

                return "#" + tmpColor;
            }
            String tmpOpacity = this.opacity.startsWith("#")
                    ? this.opacity.substring(1) : this.opacity;
            // An opacity not exactly two characters long, for example "0.5", is ignored, and the
            // plain "#RRGGBB" is returned.
            if (tmpOpacity.length() != 2) {

                return "#" + tmpColor;
            }
            // Android puts alpha before red, green and blue. Color "FF0000" with opacity "80"
            // gives "#80FF0000", and a leading '#' on the opacity was already removed.
            return "#" + tmpOpacity + tmpColor;
        }
    }


    /**
     * Button fill and label colors, kept as raw strings with no conversion.
     */
    public static class ButtonColor implements Serializable {

        private String button;
        private String word;

        public void setButton(String button) {
            this.button = button;
        }

        public void setWord(String word) {
            this.word = word;
        }

        public String getButton() {
            return button;
        }

        public String getWord() {
            return word;
        }
    }

    /**
     * Shared by Pixel. It treats only null and zero length as empty, so a string of spaces counts
     * as present and flows on into the length checks.
     */
    private static boolean isEmpty(String str) {

        return str == null || str.length() == 0;
    }
}
