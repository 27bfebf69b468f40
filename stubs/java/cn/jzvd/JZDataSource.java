// Stand-in for the modified JiaoZi video player (cn.jzvd) that the project was built on: the served
// cn.jzvd:jiaozivideoplayer 7.7.0 lacks its extra members (enter-detail and progress listeners, auto play, start
// button sizing). What the player plays: one URL and its title.
package cn.jzvd;

public class JZDataSource {
    public final String url;
    public final String title;

    public JZDataSource(String url, String title) {
        this.url = url;
        this.title = title;
    }
}
