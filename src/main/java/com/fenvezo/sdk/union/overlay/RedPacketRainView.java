/*
 * Full-view overlay that animates falling red-packet bitmaps on a transparent background for a
 * fixed run. startRain resets state and posts a Choreographer frame callback. Each frame may spawn
 * an item during the first 5 seconds, then moves and rotates all items by the elapsed frame time,
 * drops those below the bottom edge and invalidates so onDraw paints the rest. The loop reposts
 * itself until 5 seconds have passed and the list is empty, then runs the finish listener once.
 * Bitmaps are decoded once at construction and recycled on detach, which also stops the loop.
 */
package com.fenvezo.sdk.union.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.Choreographer;
import android.view.View;

import com.fenvezo.sdk.union.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 红包雨效果视图
 * 使用View实现红包雨效果，背景透明
 */
public class RedPacketRainView extends View {

    private final List<RainItem> items = new ArrayList<>();
    private final List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Pixel width every source bitmap is scaled to at load time; each item then draws at 60% to
     * 100% of it.
     */
    private int targetWidth;
    private boolean running = false;
    /**
     * Frame timestamp in nanoseconds from the Choreographer; 0 marks that no frame has run since
     * startRain.
     */
    private long lastFrameTime = 0;
    /**
     * Wall-clock millis of startRain; spawning and the end check compare against it, while
     * movement uses frame timestamps.
     */
    private long startTime = 0;
    private long lastSpawnTime = 0;
    private Runnable onFinishedListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF drawRect = new RectF();

    // 随机数生成器
    private final Random random = new Random();

    // 帧回调
    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (!running) return;

            // 计算帧间隔时间（秒）
            float deltaSeconds = lastFrameTime == 0 ? 0f : (frameTimeNanos - lastFrameTime) / 1_000_000_000.0f;
            lastFrameTime = frameTimeNanos;

            // 限制最大帧间隔，避免卡顿时出现大幅度跳变
            if (deltaSeconds > 0.05f) {
                // E.g. a 100 ms stall is treated as 50 ms, so an item falling at 800 px/s moves 40
                // px instead of 80; the first frame after a start moves nothing.
                deltaSeconds = 0.05f;
            }

            // 获取当前时间判断是否结束
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - startTime;

            // 前5秒内持续生成新物品，之后仅更新现有物品
            if (elapsedTime < 5000) {
                trySpawnItem();
            }

            // 更新所有物品位置
            updateItems(deltaSeconds);

            invalidate();

            // 只有在5秒时间到达且没有物品时才认为完成
            if (elapsedTime >= 5000 && items.isEmpty()) {
                // Clearing running before the listener lets the listener call startRain again; not
                // reposting ends this loop.
                running = false;
                if (onFinishedListener != null) {
                    onFinishedListener.run();
                }
            } else {
                // Reposting is needed each frame because a Choreographer callback fires only once
                // per post.
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    /**
     * width is the pixel width used to decode the bitmaps, not the view width; the bitmaps are
     * loaded here, before the view is attached.
     */
    public RedPacketRainView(Context context, int width) {
        super(context);
        targetWidth = width;
        initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the frame loop before the bitmaps are recycled.
        stopRain();
        // 回收所有bitmap
        for (Bitmap bitmap : bitmaps) {
            bitmap.recycle();
        }
        bitmaps.clear();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (RainItem item : items) {
            drawItem(canvas, item);
        }
    }

    /**
     * 设置红包雨结束监听器
     * @param listener 结束监听器
     */
    public void setOnRainFinished(Runnable listener) {
        this.onFinishedListener = listener;
    }

    /**
     * 开始红包雨动画
     */
    public void startRain() {
        // A second call while running is ignored and does not restart the timer.
        if (running) return;
        running = true;
        items.clear();
        lastFrameTime = 0;
        // Zero lets the first frame spawn at once, since any current time is at least 150 ms past
        // it.
        lastSpawnTime = 0;
        startTime = System.currentTimeMillis();
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    /**
     * 停止红包雨动画
     */
    public void stopRain() {
        // Does not run the finish listener; only natural completion in doFrame does.
        running = false;
        Choreographer.getInstance().removeFrameCallback(frameCallback);
        items.clear();
        invalidate();
    }

    private void initView() {
        // 设置背景透明
        setBackgroundColor(Color.TRANSPARENT);
        loadBitmaps();
    }

    /**
     * 加载红包图片
     */
    private void loadBitmaps() {
        int[] bitmapIds = {
                R.drawable.fenvezo_union_red_packet
        };

        for (int id : bitmapIds) {
            Bitmap bitmap = decodeScaledBitmap(id, targetWidth);
            if (bitmap != null) {
                bitmaps.add(bitmap);
            }
        }
    }

    /**
     * 尝试在指定条件下生成新物品
     */
    private void trySpawnItem() {
        long currentTime = System.currentTimeMillis();

        // 控制生成频率，默认每0.15秒生成一个
        if (currentTime - lastSpawnTime >= 150) {
            // 限制最大数量为20个
            if (items.size() < 20 && getWidth() > 0) {
                RainItem item = createItem();
                items.add(item);
            }
            // The timestamp advances even when nothing spawns (cap reached or no width yet), so
            // the next try waits another 150 ms; at this rate the cap of 20 is reached after about
            // 3 s if no item leaves the screen.
            lastSpawnTime = currentTime;
        }
    }

    /**
     * 创建随机的新下落物体
     * @return 新的下落物体
     */
    private RainItem createItem() {
        // Needs at least one decoded bitmap, because Random.nextInt requires a positive bound.
        Bitmap bitmap = bitmaps.get(random.nextInt(bitmaps.size()));
        // Scale falls in [0.6, 1.0): e.g. a 200 px bitmap draws from 120 px up to just under 200
        // px wide.
        float scale = 0.6f + random.nextFloat() * 0.39999998f;
        int scaledWidth = (int) (bitmap.getWidth() * scale);
        float scaledHeight = bitmap.getHeight() * scale;
        float x = pickX(scaledWidth);
        // Starts fully above the top edge, by the item's height plus up to 100 px, so items enter
        // staggered.
        float y = -scaledHeight - random.nextFloat() * 100; // 从屏幕顶部上方随机位置开始
        float speed = 600 + random.nextFloat() * 400; // 下落速度

        // 10%的物品旋转，速度在[-180,180]度/秒范围内
        float rotationSpeed = random.nextFloat() < 0.1f ? (random.nextFloat() - 0.5f) * 2f * 180f : 0f;

        // Rotating items get a fixed spin below 180 degrees per second in either direction; the
        // rest never rotate, and drawItem skips the transform for them.
        return new RainItem(bitmap, x, y, speed, rotationSpeed, scale);
    }

    /**
     * 在避免重叠的前提下选取 X 坐标
     * 先随机尝试 5 次, 若无空位则挑选最空闲的一列
     */
    private float pickX(int itemWidth) {
        int viewWidth = getWidth();
        int maxX = viewWidth - itemWidth;
        // An item at least as wide as the view is pinned to the left edge.
        if (maxX <= 0) return 0f;

        final int overlapCheckLimitY = 300; // 仅比较 300px 以内
        final int horizontalSafeSpacing = 80; // 安全距离

        // Only items still in the top 300 px count, each widened by 80 px on both sides; e.g. an
        // item at x 100 with width 150 blocks [20, 330].
        List<float[]> occupied = new ArrayList<>();
        for (RainItem old : items) {
            if (old.getY() < overlapCheckLimitY) {
                occupied.add(new float[]{old.getX() - horizontalSafeSpacing,
                        old.getX() + old.getWidth() + horizontalSafeSpacing});
            }
        }

        // 尝试随机 5 次
        for (int i = 0; i < 5; i++) {
            float candidate = random.nextFloat() * maxX;
            float candidateRight = candidate + itemWidth;
            boolean overlap = false;
            for (float[] span : occupied) {
                // Interval overlap test: a candidate at 300 with width 120 spans [300, 420] and
                // hits the [20, 330] span.
                if (candidate < span[1] && candidateRight > span[0]) {
                    overlap = true;
                    break;
                }
            }
            if (!overlap) return candidate;
        }

        // 随机失败, 选取最空闲列区间
        return pickXLeastCrowded(maxX, itemWidth, occupied);
    }

    /**
     * Fallback that places the item in the least filled of five equal columns; occupied is used
     * here only to tell whether any item is near the top.
     */
    private float pickXLeastCrowded(int maxX, int itemWidth, List<float[]> occupied) {
        if (occupied.isEmpty()) return random.nextFloat() * maxX;

        // 将屏幕划分为5列, 记录每列物品数量
        int columns = 5;
        int viewWidth = getWidth();
        int colWidth = viewWidth / columns;
        int[] colScore = new int[columns];

        for (RainItem item : items) {
            if (item.getY() < 300) { // 只关注接近顶部
                // Items are bucketed by their center x, clamped so a center past the last full
                // column counts in column 4.
                int col = Math.max(0, Math.min((int)((item.getX() + item.getWidth()/2f) / colWidth), columns - 1));
                colScore[col]++;
            }
        }

        int bestCol = random.nextInt(columns);
        int minScore = Integer.MAX_VALUE;
        for (int i = 0; i < columns; i++) {
            // The strict comparison keeps the leftmost column among those with the lowest count.
            if (colScore[i] < minScore) {
                minScore = colScore[i];
                bestCol = i;
            }
        }

        int colStart = bestCol * colWidth;
        int colEnd = (bestCol + 1) * colWidth;
        int rangeStart = colStart;
        // E.g. a 1000 px view gives 200 px columns; column 2 with a 150 px item yields x in [400,
        // 450).
        int rangeEnd = colEnd - itemWidth;
        // An item wider than its column starts at the column's left edge, and span is kept at
        // least 1, so the result varies by under a pixel.
        if (rangeEnd < rangeStart) rangeEnd = rangeStart;
        int span = rangeEnd - rangeStart;
        if (span <= 0) span = 1;
        return rangeStart + random.nextFloat() * span;
    }

    /**
     * 更新所有物品的位置和旋转
     * @param deltaTime 时间间隔（秒）
     */
    private void updateItems(float deltaTime) {
        Iterator<RainItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            RainItem item = iterator.next();

            // 更新垂直位置
            item.setY(item.getY() + item.getSpeed() * deltaTime);

            // 更新旋转角度
            if (item.getRotationSpeed() != 0) {
                // A single 360 correction is enough because a frame lasts at most 0.05 s and spin
                // stays below 180 deg/s, so each step changes the angle by under 9 degrees.
                float newRotation = item.getCurrentRotation() + (item.getRotationSpeed() * deltaTime);

                // 角度范围控制在0-360度之间
                if (newRotation >= 360) {
                    newRotation -= 360;
                } else if (newRotation < 0) {
                    newRotation += 360;
                }

                item.setCurrentRotation(newRotation);
            }

            // 如果物品已经移出屏幕底部，则移除
            if (item.getY() > getHeight()) {
                // An item is removed once its top edge passes the view's bottom, meaning it is
                // fully off screen; removal goes through the iterator, since removing from the
                // list during the loop would throw ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    /**
     * 绘制单个下落物体
     * @param canvas 画布
     * @param item 要绘制的物体
     */
    private void drawItem(Canvas canvas, RainItem item) {
        // save and restore limit the rotation to this one item so it does not carry over to the
        // next.
        canvas.save();

        // 设置旋转中心点为图片中心
        float pivotX = item.getX() + item.getWidth() / 2f;
        float pivotY = item.getY() + item.getHeight() / 2f;

        // 应用旋转变换
        if (item.getRotationSpeed() != 0) {
            canvas.rotate(item.getCurrentRotation(), pivotX, pivotY);
        }

        // 绘制图片
        drawRect.set(item.getX(), item.getY(), item.getX() + item.getWidth(), item.getY() + item.getHeight());
        // A null source rect draws the whole bitmap, stretched into the item's scaled rectangle.
        canvas.drawBitmap(item.getBitmap(), null, drawRect, paint);

        canvas.restore();
    }

    /**
     * 红包雨物品类
     */
    private class RainItem {
        private final Bitmap bitmap;
        private float x;
        private float y;
        private final float speed;
        private final float rotationSpeed;
        private float currentRotation;
        private final float scale;

        public RainItem(Bitmap bitmap, float x, float y, float speed, float rotationSpeed, float scale) {
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
            this.speed = speed;
            this.rotationSpeed = rotationSpeed;
            this.currentRotation = 0;
            this.scale = scale;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public float getX() {
            return x;
        }

        public void setX(float x) {
            this.x = x;
        }

        public float getY() {
            return y;
        }

        public void setY(float y) {
            this.y = y;
        }

        public float getSpeed() {
            return speed;
        }

        public float getRotationSpeed() {
            return rotationSpeed;
        }

        public float getCurrentRotation() {
            return currentRotation;
        }

        public void setCurrentRotation(float rotation) {
            this.currentRotation = rotation;
        }

        /**
         * Size is derived from scale on each call and truncated to whole pixels, matching the
         * width pickX was given at creation.
         */
        public int getWidth() {
            return (int) (bitmap.getWidth() * scale);
        }

        public int getHeight() {
            return (int) (bitmap.getHeight() * scale);
        }

        public float getScale() {
            return scale;
        }
    }

    /**
     * 解码并缩放Bitmap到指定宽度，保持宽高比
     * 使用inSampleSize进行降采样，然后精确缩放到目标尺寸
     * @param resId 资源ID
     * @param targetWidth 目标宽度
     * @return 缩放后的Bitmap
     */
    private Bitmap decodeScaledBitmap(int resId, int targetWidth) {
        // 第一次解码：只获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);

        // 获取原始尺寸
        final int originalWidth = options.outWidth;
        final int originalHeight = options.outHeight;

        // 计算目标高度（保持宽高比）
        final int targetHeight = (int) (targetWidth / ((float) originalWidth / originalHeight));

        // 计算inSampleSize（用于降采样）
        options.inSampleSize = calculateInSampleSize(originalWidth, originalHeight, targetWidth, targetHeight);
        // targetHeight keeps the aspect ratio: a 400x500 source at target width 200 gets 200 / 0.8
        // = 250 and sample size 2, so the decoder returns about 200x250 before the exact rescale.
        options.inJustDecodeBounds = false;

        // 第二次解码：decode并降采样
        final Bitmap decodedBitmap = BitmapFactory.decodeResource(getResources(), resId, options);

        // 精确缩放到目标尺寸（保持宽高比）
        return Bitmap.createScaledBitmap(decodedBitmap, targetWidth, targetHeight, true);
    }

    /**
     * 计算降采样比例
     * @param width 原始宽度
     * @param height 原始高度
     * @param reqWidth 目标宽度
     * @param reqHeight 目标高度
     * @return inSampleSize值
     */
    private int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // Doubles the sample size while halving still leaves both sides at or above the
            // target. E.g. 400x500 toward 200x250: halves 200 and 250 pass at 1, giving 2, then
            // 125 < 250 stops, so the decoded image stays no smaller than the target.
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // 不断增加inSampleSize直到低于目标尺寸
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

}
