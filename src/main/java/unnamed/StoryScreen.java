/*
 * Shows full-screen story text pages between game scenes and leaves each one when the player
 * confirms or skips. showText stores a negative state code and hands the matching text to the
 * shared TextPager. paint then draws that page with a skip label on every frame and checks for
 * confirmation, while handleKey offers the same exit on key code -7. Each exit sets Game.phase to
 * 3 and moves Game.screen to a fixed next state, chosen by the page that was shown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StoryScreen {
    /**
     * Starts at 0, which falls to the default branch of paint and handleKey, so nothing is drawn
     * or handled until showText runs.
     */
    private byte state = 0;
    /**
     * Text for state -3, whose exit leads to screen state 0.
     */
    private String introText = "       Mấy trăm năm trước, có một truyền kì về băng hải tặc khét tiếng Giava. Bọn họ xuất quỷ nhập thần, bách chiến bách thắng, thống trị cả vùng Địa Trung Hải. Bọn họ chuyên trừ bạo giúp kẻ yếu, cướp của người giàu chia cho người nghèo. Đang lúc thế lực mạnh nhất thì chỉ sau một đêm, cả băng hải tặc biến mất không để lại dáu tích gì. \n  Nhiều năm sau, trong một quan rượu, một thủy thủ trong lúc say rượu đã nói mình từng thấy Giava. Hơn nữa còn biết nơi bọn họ giấu bảo tàng kho báu. Tin này lập tức lan rộng, mọi người tổ chức rất nhiều đội tham hiểm, theo lời của thủy thủ kia mong tìm được kho báu. \n Rick, một chàng trai luôn ngưỡng mộ hải tặc Giava.Tâm nguyện lớn nhất của anh là trở thành một thành viên Giava. Khi biết được tung tích về Giava, anh lập tức lên đường bắt đầu cuộc hành trình thực hiện ước mơ của mình...";
    /**
     * Used by state -4. creditsTextAlt and creditsTextExtra hold the same text for states -10 and
     * -11.
     */
    private String creditsText = "       Cảm ơn đã chơi game, việt hóa bởi ExampleTeam";
    private String boatText = "       Leo lên thuyền, Rick cảm giác lâng lâng. Anh muốn đi khắp nơi, mặc kệ kết cục như thế nào.";
    private String shipwreckText = "       Trải qua một hồi kịch chiến, rốt cục đã rời khỏi bãi biển Lya. Thuyền lắc lư, bôn ba mệt nhọc hồi lâu, Rick cũng đã mệt, thiếp đi lúc nào không hay. . . \n  Qua nhiều ngày lênh đênh, thuyền dạt vào một hòn đảo hoang. . .";
    private String islandText = "       Rời xa đảo nhỏ, Rick luôn cảm giác dường như đang có một ai đó theo dõi mình? \n   Rốt cục là gì. . .";
    private String jungleText = "       Người thần bí biến mất rất nhanh, Rick đuổi theo bóng của hắn tới một tòa sơn động lớn. Xem ra người đó muốn dẫn anh đến đây. Nơi này chẳng lẽ là Giava huyệt động. . .";
    private String victoryText = "       Tuy chiến thắng, nhưng Rick không biết tại sao không cảm thấy hứng khởi. Một cảm giác lo lắng bất an, anh tiếp tục đi sâu vào huyệt động . . .";
    private String creditsTextAlt = "       Cảm ơn đã chơi game, việt hóa bởi ExampleTeam";
    private String creditsTextExtra = "       Cảm ơn đã chơi game, việt hóa bởi ExampleTeam";

    public final void showText(byte newState) {
        // The state is stored even for codes with no text, so a later paint or handleKey call sees
        // the new code and does nothing for it.
        this.state = newState;
        switch (newState) {
            case -12:
                // Every page passes the same box values 32, 70, 176, 160 to TextPager.setText, so
                // changing one case alone gives that page a different layout from the rest.
                TextPager.instance.setText(boatText, 32, 70, 176, 160);
                return;
            case -11:
                TextPager.instance.setText(creditsTextExtra, 32, 70, 176, 160);
                return;
            case -10:
                TextPager.instance.setText(creditsTextAlt, 32, 70, 176, 160);
                return;
            case -9:
                TextPager.instance.setText(victoryText, 32, 70, 176, 160);
                return;
            case -8:
                TextPager.instance.setText(jungleText, 32, 70, 176, 160);
                return;
            case -7:
                TextPager.instance.setText(shipwreckText, 32, 70, 176, 160);
                return;
            case -6:
                TextPager.instance.setText(islandText, 32, 70, 176, 160);
                return;
            // -5 and any unlisted code load no text into the pager.
            case -5:
            default:
                return;
            case -4:
                TextPager.instance.setText(creditsText, 32, 70, 176, 160);
                return;
            case -3:
                TextPager.instance.setText(introText, 32, 70, 176, 160);
        }
    }

    public final void paint(Graphics g, int offsetX, int offsetY) {
        // Each page case draws the pager, then the white skip label, then checks confirmation. The
        // check comes after drawing, so the current frame still shows the page before the screen
        // state changes.
        switch (this.state) {
            case -12:
                TextPager.instance.draw(g);
                g.setColor(0xFFFFFF);
                // The label's baseline and right edge sit 10 pixels in from the bottom-right
                // corner, shifted by the offsets; with a screen width of 240 and offsetX 0 it ends
                // at x 230.
                g.drawString("Bỏ qua", GameConfig.screenWidth - 10 + offsetX, GameConfig.screenHeight - 10 + offsetY, Graphics.BASELINE | Graphics.RIGHT);
                // Confirmation is polled once per paint, so leaving the page happens during
                // drawing rather than in handleKey.
                if (TextPager.instance.isConfirmPressed()) {
                    // State -12 continues to screen state 1.
                    this.goToStateOne();
                }
                break;
            case -11:
                TextPager.instance.draw(g);
                g.setColor(0xFFFFFF);
                g.drawString("Bỏ qua", GameConfig.screenWidth - 10 + offsetX, GameConfig.screenHeight - 10 + offsetY, Graphics.BASELINE | Graphics.RIGHT);
                if (TextPager.instance.isConfirmPressed()) {
                    // State -11 goes to screen state -1 through skipToStart, the same target as
                    // state -4.
                    this.skipToStart();
                }
                break;
            case -10:
                TextPager.instance.draw(g);
                g.setColor(0xFFFFFF);
                g.drawString("Bỏ qua", GameConfig.screenWidth - 10 + offsetX, GameConfig.screenHeight - 10 + offsetY, Graphics.BASELINE | Graphics.RIGHT);
                break;
            case -9:
                TextPager.instance.draw(g);
                g.setColor(0xFFFFFF);
                g.drawString("Bỏ qua", GameConfig.screenWidth - 10 + offsetX, GameConfig.screenHeight - 10 + offsetY, Graphics.BASELINE | Graphics.RIGHT);
                if (TextPager.instance.isConfirmPressed()) {
                    // From here, -9 leads to screen state 40, -8 to 30, -7 to 10 and -6 to 23.
                    this.goToStateForty();
                }
                break;
            case -8:
                TextPager.instance.draw(g);
                g.setColor(0xFFFFFF);
                g.drawString("Bỏ qua", GameConfig.screenWidth - 10 + offsetX, GameConfig.screenHeight - 10 + offsetY, Graphics.BASELINE | Graphics.RIGHT);
                if (TextPager.instance.isConfirmPressed()) {
                    this.goToStateThirty();
                }
                break;
            case -7:
                TextPager.instance.draw(g);
                g.setColor(0xFFFFFF);
                g.drawString("Bỏ qua", GameConfig.screenWidth - 10 + offsetX, GameConfig.screenHeight - 10 + offsetY, Graphics.BASELINE | Graphics.RIGHT);
                if (TextPager.instance.isConfirmPressed()) {
                    this.goToStateTen();
                }
                break;
            case -6:
                TextPager.instance.draw(g);
                g.setColor(0xFFFFFF);
                g.drawString("Bỏ qua", GameConfig.screenWidth - 10 + offsetX, GameConfig.screenHeight - 10 + offsetY, Graphics.BASELINE | Graphics.RIGHT);
                if (TextPager.instance.isConfirmPressed()) {
                    this.goToStateTwentyThree();
                }
                break;
            case -5:
            default:
                break;
            case -4:
                TextPager.instance.draw(g);
                g.setColor(0xFFFFFF);
                g.drawString("Bỏ qua", GameConfig.screenWidth - 10 + offsetX, GameConfig.screenHeight - 10 + offsetY, Graphics.BASELINE | Graphics.RIGHT);
                if (TextPager.instance.isConfirmPressed()) {
                    // State -4 leads to screen state -1.
                    this.goToStateMinusOne();
                }
                break;
            case -3:
                TextPager.instance.draw(g);
                g.setColor(0xFFFFFF);
                g.drawString("Bỏ qua", GameConfig.screenWidth - 10 + offsetX, GameConfig.screenHeight - 10 + offsetY, Graphics.BASELINE | Graphics.RIGHT);
                if (TextPager.instance.isConfirmPressed()) {
                    // The intro page, state -3, leads to screen state 0.
                    this.goToStateZero();
                }
        }

    }

    public final void handleKey(int keyCode) {
        // Switches on the page state, not the key; each inner switch acts only on key code -7 and
        // ignores every other key.
        switch (this.state) {
            case -12:
                switch (keyCode) {
                    // Key -7 gives the same exit as confirmation in paint, so either path can
                    // leave the page.
                    case -7:
                        this.goToStateOne();
                }
                return;
            case -11:
                switch (keyCode) {
                    case -7:
                        this.skipToStart();
                        return;
                }
                return;
            case -10:
                return;
            case -9:
                switch (keyCode) {
                    case -7:
                        this.goToStateForty();
                }
                return;
            case -8:
                switch (keyCode) {
                    case -7:
                        this.goToStateThirty();
                }
                return;
            case -7:
                // Here the outer -7 is the page state and the inner -7 is the key code.
                switch (keyCode) {
                    case -7:
                        this.goToStateTen();
                }
                return;
            case -6:
                switch (keyCode) {
                    case -7:
                        this.goToStateTwentyThree();
                }
                return;
            case -5:
            default:
                return;
            case -4:
                switch (keyCode) {
                    case -7:
                        this.goToStateMinusOne();
                }
                return;
            case -3:
                switch (keyCode) {
                    case -7:
                        this.goToStateZero();
                }
        }
    }

    /**
     * Each exit sets Game.phase to 3 before changing the screen state, so the new state
     * already sees phase 3 when setState runs.
     */
    private void goToStateZero() {
        Game.phase = 3;
        Game.screen.setState((byte) 0);
    }

    /**
     * Exit target for the state -4 page.
     */
    private void goToStateMinusOne() {
        Game.phase = 3;
        Game.screen.setState((byte) -1);
    }

    private void goToStateOne() {
        Game.phase = 3;
        Game.screen.setState((byte) 1);
    }

    private void goToStateTen() {
        Game.phase = 3;
        Game.screen.setState((byte) 10);
    }

    private void goToStateTwentyThree() {
        Game.phase = 3;
        Game.screen.setState((byte) 23);
    }

    private void goToStateThirty() {
        Game.phase = 3;
        Game.screen.setState((byte) 30);
    }

    private void goToStateForty() {
        Game.phase = 3;
        Game.screen.setState((byte) 40);
    }

    /**
     * Does the same as goToStateMinusOne and serves the state -11 page.
     */
    private void skipToStart() {
        Game.phase = 3;
        Game.screen.setState((byte) -1);
    }
}
