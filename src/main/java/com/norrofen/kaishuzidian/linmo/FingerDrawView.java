/*
 * Lets a finger draw ink strokes into an offscreen bitmap that the view shows as a square. Touch
 * down resets the stroke state. Each move adds a timed point, averages the latest points into a
 * smoothed position and derives a brush size from the speed, so fast strokes come out thinner. The
 * segment from the previous smoothed point is then stamped with a brush bitmap at about one-pixel
 * steps. setStrokeWidth must run first to give nonzero sizes, and onSizeChanged must have created
 * the bitmap and canvas before any stroke or onDraw.
 */
package com.norrofen.kaishuzidian.linmo;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.norrofen.kaishuzidian.main.CryptoUtils;
import com.norrofen.kaishuzidian.settings.UserOptions;

import java.util.ArrayList;
import java.util.List;

public class FingerDrawView extends View {
    private static String TAG = FingerDrawView.class.getSimpleName();
    private Canvas canvas;
    private Bitmap bitmap;
    private Paint defaultPaint ;
    private Context context;
    /**
     * Number of times each stamp is drawn on the same rectangle, stacking it on one spot; static,
     * so every instance shares it.
     */
    private static int drawCount = 5 ;

    private float velocityPressureCoff ;                    // 画刷速度压力系数
    /**
     * Brush sizes in pixels, set and density-scaled by setStrokeWidth; minBrushSize is the floor
     * for every segment's size.
     */
    private float maxBrushSize ;
    private float minBrushSize ;
    /**
     * Size at the end of the last segment, where the next segment's size ramp starts; 0 right
     * after touch down.
     */
    private float previousBrushSize ;
    /**
     * Set whenever a move is stamped and never cleared here, not even by clear.
     */
    private boolean hasWrite ;

    /**
     * A point whose t is below 0 means the stroke has no point yet; touch_start puts it back into
     * that state.
     */
    private Point previousPoint ;
    /**
     * The stamp decoded from the asset in loadBitmap; it stays null if loading fails.
     */
    private Bitmap pointBitmap;
    private List<Point> pointList ;

    public FingerDrawView(Context context) {
        super(context);
        shareConstructor(context);
    }

    public FingerDrawView(Context context , AttributeSet attrs){
        super(context,attrs);
        shareConstructor(context);
    }

    public FingerDrawView(Context context , AttributeSet attrs , int defStyle){
        super(context,attrs,defStyle);
        shareConstructor(context);
    }

    /**
     * All three constructors end here, so every instance has its paint, point list, marker point
     * and stamp before any touch.
     */
    private void shareConstructor(Context context){
        this.context = context;
        this.defaultPaint = new Paint();
        this.pointList = new ArrayList<>();
        this.previousPoint = new Point();
        loadBitmap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size ;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The square side is the smaller offered size, e.g. 1080 by 1500 gives 1080 by 1080; the
        // measure modes are ignored.
        size = Math.min(width,height);
        setMeasuredDimension(size,size);
    }

    private void loadBitmap(){
        AssetManager assetManager = context.getAssets() ;
        // The asset descriptor is opened only to read the file length, which decryptBitmap gets
        // along with a separate stream on the same asset and a fixed key string; any exception is
        // logged and leaves pointBitmap null.
        try(AssetFileDescriptor fd = assetManager.openFd("point.png")){
            pointBitmap = CryptoUtils.decryptBitmap("This is test oh!",assetManager.open("point.png"),
                    (int)fd.getLength());
        } catch (Exception e) {
            Log.i(TAG,e.getLocalizedMessage());
        }
    }

    private void drawStroke(){
        // 以最近几个点的平均值作为当前点
        Point currentPoint = getCurrentPoint();
        // On the first move after touch down the marker point is replaced by the current point, so
        // that segment has distance 0.
        if(previousPoint.t < 0f){
            previousPoint = currentPoint ;
        }
        // dt is at least 1 ms, so the speed below never divides by zero, including on the first
        // move.
        float dt = Math.max(1f, currentPoint.t - previousPoint.t);
        float distance = getDistance(currentPoint , previousPoint);
        // Speed in pixels per millisecond lowers the size linearly from maxBrushSize. With thin at
        // a scale of 1 (20, 5, 80), a speed of 0.8 gives 20 - 25 * 0.8 / 80 = 19.75 and a speed of
        // 40 gives 7.5. Any speed from 64 up is clamped to 5.
        float brushSize = Math.max(minBrushSize , curve( distance / dt, maxBrushSize, -maxBrushSize-minBrushSize, velocityPressureCoff));
        drawPointBitmap(previousPoint ,currentPoint , brushSize ,distance);
        previousPoint = currentPoint ;
        // Stored so the next segment's size ramp starts at this size.
        previousBrushSize = brushSize ;
    }

    private Point getCurrentPoint(){
        Point currentPoint = new Point(0f);
        int pointSize = pointList.size();
        // This is called after a point is added, so step is 1 to 4 and the divisions below never
        // see zero; e.g. x values 10, 20, 30, 40, 50 average over the last four to 35.
        int step = Math.min(4 , pointSize );
        for(int i = pointSize-step ; i < pointSize ; i ++ ){
            Point point = pointList.get(i);
            currentPoint.x += point.x ;
            currentPoint.y += point.y ;
            currentPoint.t += point.t ;
        }

        currentPoint.x /= step ;
        currentPoint.y /= step ;
        currentPoint.t /= step ;
        return currentPoint ;
    }

    private void drawPointBitmap(Point previousPoint , Point currentPoint , float brushSize , float distance){
        // gap steps about one pixel along the segment, so a 10-pixel segment visits i = 0, 0.1,
        // ... 0.9. When distance is 0 the gap is infinite and only i = 0 is visited, at the
        // previous size.
        final float gap = 1.0f / distance ;
        // p moves linearly from the previous segment's size to the new one, so the width changes
        // smoothly along the stroke; on the first move after touch down previousBrushSize is 0, so
        // that single stamp has zero size.
        final float brushSizeDt = brushSize - previousBrushSize ;
        for(float i = 0; i < 1; i += gap ){
            // randomly skip about 30% of the points
            float p = previousBrushSize + brushSizeDt * i ;
            Point point = getInterpolationPoint(previousPoint , currentPoint ,i );
            if(Math.random() <= 0.3 ){
                continue;
            }
            // One random offset in [0, 1) is added to both x and y, so each stamp shifts
            // diagonally by under a pixel.
            float ofs = (float) Math.random() ;
            // The rectangle is p by p and centred on the interpolated point before that offset.
            float left = point.x - p / 2 + ofs ;
            float top = point.y - p / 2 + ofs ;
            RectF rect = new RectF();
            rect.left = left ;
            rect.top = top ;
            rect.right = left + p ;
            rect.bottom = top + p ;
            // Each kept stamp is drawn drawCount times onto the same rectangle with the default
            // paint.
            for(int j = 0 ; j < drawCount ; j++){
                canvas.drawBitmap(pointBitmap, null ,rect ,defaultPaint);
            }
        }
        this.hasWrite = true ;
    }

    // 根据笔速线性计算画笔大小
    public float curve(float x, float y1, float a2, float b) {
        // With a2 = -(max + min), as drawStroke passes it, the result falls from y1 at x = 0 by
        // (max + min) for every b units of x.
        return y1 + (a2 * x) / b;
    }

    public float getDistance(Point pa, Point pb) {
        // This is the squared Euclidean distance, and only a nonzero value goes through the square
        // root; a result of 0 makes drawPointBitmap place a single stamp.
        float distance = (pb.x - pa.x) * (pb.x - pa.x) + (pb.y - pa.y) * (pb.y - pa.y);
        if (distance == 0) {
            return distance;
        }
        return (float) Math.sqrt(distance);
    }


    /**
     * 计算两个点之间的插值点
     *
     * @param pa 点一
     * @param pb 点二
     * @param t  插值比例，等于distance(pa, p) / distance(pa, pb)
     * @return 插值点
     */
    public Point getInterpolationPoint(Point pa, Point pb, float t) {
        Point point = new Point();
        // t = 0 gives pa and t = 1 gives pb, and t is not clamped; only x and y are set, so the
        // result's t stays at the default -1.
        point.x = pa.x + (pb.x - pa.x) * t;
        point.y = pa.y + (pb.y - pa.y) * t;
        return point;
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // The fill color has alpha 0, so with the default blend mode it leaves the canvas as it
        // was before the stroke bitmap is drawn at the top-left.
        canvas.drawColor(0x00FF0000);
        canvas.drawBitmap(bitmap , 0 ,0 , defaultPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 创建跟view一样大小的bitmap
        bitmap = Bitmap.createBitmap(w ,  h , Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
    }

    /**
     * @param time milliseconds from touch down to this move, when the event happened; small
     *             enough for Point's float to keep
     */
    private void touch_move(float x, float y, long time) {
        // The raw point is stored; smoothing happens later, when drawStroke averages the list.
        Point point = new Point(x ,y ,time);
        pointList.add(point);
        drawStroke();
    }

    private void touch_start() {
        // Clearing the points and marking previousPoint unset keeps a new stroke from joining the
        // end of the previous one.
        this.pointList.clear();
        this.previousPoint.reset();
        this.previousBrushSize = 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Actions other than down and move, such as lifting the finger, only trigger the redraw;
        // returning true keeps the rest of the gesture coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start();
                break;
            case MotionEvent.ACTION_MOVE:
                // 开始绘制
                touch_move(x, y, event.getEventTime() - event.getDownTime());
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Each known level sets fresh max, min and coefficient values, which are then scaled by
     * density / 1.5. A density of 1.5 keeps them, while 3 doubles them, e.g. thin becomes 40, 10
     * and 160. An unknown level keeps the current values and scales them again.
     */
    public void setStrokeWidth(int level){
        if(level == UserOptions.STROKE_THIN){
            maxBrushSize = 20f ;
            minBrushSize = 5f ;
            velocityPressureCoff = 80;
        }else if(level == UserOptions.STROKE_MEDIAN){
            maxBrushSize = 40f ;
            minBrushSize = 8f ;
            velocityPressureCoff = 90;
        }else if(level == UserOptions.STROKE_THICK){
            maxBrushSize = 60f ;
            minBrushSize = 12f ;
            velocityPressureCoff = 150;
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density / 1.5f ;
        maxBrushSize *= density ;
        minBrushSize *= density ;
        velocityPressureCoff *= density ;
    }

    public void clear(){
        if(bitmap != null){
            // eraseColor(0) makes every pixel transparent; before onSizeChanged there is no
            // bitmap, and nothing happens.
            bitmap.eraseColor(0);
            invalidate();
        }
    }

    public Bitmap getLinmoImage(){
        // Rendering through the drawing cache captures what onDraw shows; the bitmap is created
        // from the cache before the cache is turned off again.
        setDrawingCacheEnabled(true);
        Bitmap image = Bitmap.createBitmap(getDrawingCache());
        setDrawingCacheEnabled(false);
        return image;
    }

    public boolean isHasWrite(){
        return hasWrite ;
    }

    //-------------------------------内部类----------------
    class Point{
        /**
         * t holds milliseconds since touch down; -1 in all three fields marks an unset point.
         */
        public float x, y ,t;

        public Point(){
            this(-1f);
        }

        /**
         * Point(0f) serves as the zeroed accumulator that getCurrentPoint sums into.
         */
        public Point(float defaultValue) {
            this(defaultValue ,defaultValue ,defaultValue);
        }

        public Point(float x, float y ,float t) {
            this.x = x;
            this.y = y ;
            this.t = t;
        }

        public void reset(){
            x = -1f ;
            y = -1f ;
            t = -1f ;
        }
    }

}
