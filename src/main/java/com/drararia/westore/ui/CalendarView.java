/*
 * Draws one month as a 6×7 grid under a weekday header row, with neighbouring-month days greyed,
 * today in red and a selected date range filled. Each draw runs updateDays, which fills dayNumbers
 * and the leading/trailing boundaries from currentDate on the shared calendar. The range fill and
 * the day-number pass then read those values, moving the same calendar as they go. Sizes, paints
 * and the grid path live in a CalendarStyle, set by onMeasure and built by initPaints during
 * onLayout, so layout must precede the first draw.
 */
package com.drararia.westore.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * 显示单月日历的视图
 */
public class CalendarView extends View{

	/**
	 * Day-of-month shown in each cell, row-major from the top-left; refilled by updateDays on
	 * every draw.
	 */
	private int[] dayNumbers = new int[42];
	private Calendar calendar;
	/**
	 * Any date in the month being shown; its month and year choose the grid, and its time of day
	 * carries into every grid date.
	 */
	private Date currentDate;
	/**
	 * Selection bounds, compared by exact Date equality in findSelectedIndexes.
	 */
	private Date selectedStartDate;
	private Date selectedEndDate;
	private CalendarStyle style;
	private Date today;
	
	
	/**
	 * leadingDayCount is always 1 to 7, so the first row always begins with previous-month days.
	 */
	private int trailingStartIndex, //后缀起始位置下标 
				leadingDayCount; //前缀天数
	/**
	 * Full dates of the first and last cells, used to skip the range fill when the selection lies
	 * wholly outside the grid.
	 */
	private Date gridStartDate; 
	private Date gridEndDate;
	
	public CalendarView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init();
	}
	
	public CalendarView(Context context) {
	    super(context);
	    init();
	}
	
	//initial 参数值
	private void init() {
	    // today, both selection bounds and currentDate share one Date instance, so the view starts
	    // on the current month with today selected.
	    today = new Date();
	    selectedStartDate = today;
	    selectedEndDate = today;
	    currentDate = today;
	    calendar = Calendar.getInstance();
	    calendar.setTime(currentDate);
	    style = new CalendarStyle();
	    // Density is stored for initPaints, which sizes the grid stroke from it.
	    DisplayMetrics dm = getResources().getDisplayMetrics();  
	    style.density = dm.density;   
	    setBackgroundColor(style.backgroundColor);
	}
	
	/**
	 * Is this a leading cell?
	 * @param index
	 * @return
	 */
	private boolean isLeadingCell(int index) {
	    return index < leadingDayCount;
	}
	
	/**
	 * Is this a trailing cell?
	 * @param index
	 * @return
	 */
	private boolean isTrailingCell(int index) {
	    return index >= trailingStartIndex;
	}
	
	/**
	 * 
	 * @功能：每次更新都要调用
	 * @参数：
	 * @返回：void
	 */
	private void updateDays() {
		/**************前面几天*************/
	    //整理到第一个日期的位置，可以取得第一个的日期所在星期
	    calendar.setTime(currentDate);
	    calendar.set(Calendar.DAY_OF_MONTH, 1);
	    int day = calendar.get(Calendar.DAY_OF_WEEK), //这个1代表'日'，2代表'一',3代表'二'
	    	i;
	    Log.d("anCalendar", "day in week:"+day);
	    // Sunday maps to 7 leading cells rather than 0: a month starting on Wednesday (4) gives 3
	    // leading cells, one starting on Sunday (1) gives a full row of 7.
	    leadingDayCount = (day == 1)?8:day;			//计算前面几天，要从0算起
	    leadingDayCount -= 1;		
	    
	    dayNumbers[leadingDayCount] = 1; //该日期的位置也要设置一下
	    if (leadingDayCount > 0) {
	    	// Day 0 rolls the lenient calendar back to the previous month's last day; with 3
	    	// leading cells and a 31-day month before, the cells become 29, 30, 31.
	    	calendar.set(Calendar.DAY_OF_MONTH, 0);//上个月最后一天
	        day = calendar.get(Calendar.DATE);
	        for (i=leadingDayCount-1; i >= 0; i--) {
	            dayNumbers[i] = day;
	            day--;
	        }
	        //设置到网格第一天
	        calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[0]);
	    }
	    // Only date fields changed, so gridStartDate keeps currentDate's time of day.
	    gridStartDate = calendar.getTime();
	    
	    /***********主要内容************/
	    calendar.setTime(currentDate);
	    // Forward one month then day 0 lands on the last day of the shown month; from the 31st
	    // this still works because the month add first clamps to the next month's last day.
	    calendar.add(Calendar.MONTH, 1);
	    calendar.set(Calendar.DAY_OF_MONTH, 0);
	    int daysInMonth = calendar.get(Calendar.DAY_OF_MONTH);
	    // Starts at 1 because day 1 was placed at leadingDayCount above.
	    for (i = 1; i < daysInMonth; i++) {
	        dayNumbers[leadingDayCount+i] = i+1;
	    }
	    
	    /***********后面的几天**********/
	    trailingStartIndex = leadingDayCount + daysInMonth;
	    for (i = trailingStartIndex; i < TOTAL_DAYS; i++) {
	        dayNumbers[i] = i - trailingStartIndex + 1;
	    }
	    
	    //把calendar设置到网格最后一天
	    if (trailingStartIndex < TOTAL_DAYS) {
	        // At most 7 leading cells plus 31 days reach index 38 of 42, so trailing cells always
	        // exist and this moves from the shown month's last day into the next month.
	        calendar.add(Calendar.DATE, 1);
	    }
	    calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[TOTAL_DAYS-1]);
	    gridEndDate = calendar.getTime();
	}
	private final static int TOTAL_COLS = 7,
							 TOTAL_ROWS = 6,
							 TOTAL_DAYS = TOTAL_COLS*TOTAL_ROWS;
	/**
	 * Column and row are 1-based: index 8 gives column 2, row 2.
	 */
	private int getColumn(int index) {
	    return (index % TOTAL_COLS) + 1;
	}
	
	private int getRow(int index) {
	    return (index / TOTAL_COLS) + 1;
	}
	
	/**
	 * Sets each cell's day on a calendar whose month the caller chose and compares the whole
	 * instant, to the millisecond, with the selection bounds. Slot 0 gets the start cell, slot 1
	 * the end cell, and the loop stops at the end cell.
	 */
	public void findSelectedIndexes(int startIndex, int onePastEndIndex, Calendar calendar, int[] selectedIndexes) {
	    for (int i = startIndex; i < onePastEndIndex; i++) {
	        calendar.set(Calendar.DAY_OF_MONTH, dayNumbers[i]);
	        Date cellDate = calendar.getTime();
	        if (cellDate.compareTo(selectedStartDate) == 0) {
	            selectedIndexes[0] = i;
	        }
	        if (cellDate.compareTo(selectedEndDate) == 0) {
	            selectedIndexes[1] = i;
	            break;
	        }
	    }
	}
	
	/**
	 * 
	 * @功能：填充范围的背景色
	 * @参数：@param canvas
	 * @返回：void
	 */
	public void drawSelectionRange(Canvas canvas) {
	    //先填充高亮单元格的颜色
		if (highlightDate != null) {
		    fillCell(canvas, highlightIndex, style.rangeColor);
		}
	    //保证在内范围。即选定的当前范围有数据
	    if (selectedEndDate.before(gridStartDate) || selectedStartDate.after(gridEndDate)) {
	        return;
	    }
	    
	    // -1 marks a bound not yet found.
	    int[] selectedIndexes = {-1, -1};
	    calendar.setTime(currentDate);
	    //前一个月
	    calendar.add(Calendar.MONTH, -1);
	    // Leading cells belong to the previous month, so the calendar steps back one month before
	    // they are searched.
	    findSelectedIndexes(0, leadingDayCount, calendar, selectedIndexes);
	    
	    // Later groups are searched only while the end is missing; the start may still be found in
	    // them.
	    if (selectedIndexes[1] == -1) {
	        //找当前月
	        calendar.setTime(currentDate);
	        findSelectedIndexes(leadingDayCount, trailingStartIndex, calendar, selectedIndexes);
	    }
	    
	    if (selectedIndexes[1] == -1) {
	        //找后一个月
	        calendar.setTime(currentDate);
	        calendar.add(Calendar.MONTH, 1);
	        findSelectedIndexes(trailingStartIndex, TOTAL_DAYS,
	                            calendar, selectedIndexes);
	    }
	    
	    // A missing start or end is clamped to the first or last cell, so a range crossing a grid
	    // edge is filled up to that edge.
	    if (selectedIndexes[0] == -1) {
	        selectedIndexes[0] = 0;
	    }
	    
	    if (selectedIndexes[1] == -1) {
	        selectedIndexes[1] = TOTAL_DAYS - 1;
	    }
	    
	    // Both bounds are inclusive.
	    for (int i = selectedIndexes[0]; i <= selectedIndexes[1]; ++i) {
			fillCell(canvas, i, style.cellFillColor);
	    }
	}
	
	/**
	 * 
	 * @功能：按坐标填充单元格背景
	 * @参数：
	 * @参数：@param canvas
	 * @参数：@param index
	 * @参数：@param color
	 * @返回：void
	 */
	public void fillCell(Canvas canvas, int index, int color) {
	    int col = getColumn(index);
	    int row = getRow(index);
	    // One Paint is shared, so this color persists until the next call.
	    style.cellFillPaint.setColor(color);
	    float cellLeft = (col-1) * style.cellWidth;
	    float cellTop = style.headerTop + style.headerHeight + (row-1) * style.cellHeight;
	    // Left and top are inset by strokeWidth while right and bottom reach the cell edge: with
	    // cellWidth 100 and stroke 1, the fill spans x from cellLeft+1 to cellLeft+100, leaving
	    // the left and top grid lines uncovered.
	    canvas.drawRect(cellLeft+style.strokeWidth,
	                    cellTop+style.strokeWidth,
	                    cellLeft+style.strokeWidth+style.cellWidth-style.strokeWidth,
	                    cellTop+style.strokeWidth+style.cellHeight-style.strokeWidth,
	                    style.cellFillPaint);
	}
	
	/**
	 * 
	 * @功能：按坐标填充 数字/文字/字符(数字也是字符)/日期 ...
	 * @参数：@param canvas
	 * @参数：@param index
	 * @参数：@param text
	 * @参数：@param textColor
	 * @返回：void
	 */
	public void drawCellText(Canvas canvas, int index, String text, int textColor) {
	    int col = getColumn(index);
	    int row = getRow(index);
	    style.dayTextPaint.setColor(textColor);
	    // Baseline sits three quarters of the way down the cell.
	    float baseLine = style.headerTop +
	                     style.headerHeight +
	                     (row-1)*style.cellHeight +
	                     (style.cellHeight*3/4);
	    float left = (col-1) * style.cellWidth;
	    // Centred horizontally by the measured width of the text.
	    float startPos = left + (style.cellWidth -
	                             style.dayTextPaint.measureText(text)) / 2;
	    canvas.drawText(text, startPos, baseLine, style.dayTextPaint);
	}
	
	private int highlightIndex;
	private Date highlightDate;

	
	public Date getSelectedEndDate() {
		return selectedEndDate;
	}

	public Date getSelectedStartDate() {
		return selectedStartDate;
	}
	
	public String getYearAndmonth() {
	    calendar.setTime(currentDate);
	    // MONTH is 0-based, matching the monthNames index; this also leaves the shared calendar
	    // set to currentDate.
	    int m = calendar.get(Calendar.MONTH);  
	    int y = calendar.get(Calendar.YEAR);  
	    return y+"-"+style.monthNames[m];
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		Log.d("anCalendar", "onDraw");
		// gridPath and all paints come from initPaints, so a layout pass with changed true must
		// happen before the first draw.
		canvas.drawPath(style.gridPath, style.gridPaint);
	    float baseLine = style.headerTop + (style.headerHeight*3/4);
	    for (int i = 0; i < style.weekdayNames.length; i++) {
	        float left = i*style.cellWidth + (style.cellWidth - style.weekdayPaint.measureText(style.weekdayNames[i]))/2;
	        canvas.drawText(style.weekdayNames[i], left, baseLine, style.weekdayPaint);
	    }
	    
	    // Must run before the range fill and the text loop, which both read dayNumbers,
	    // leadingDayCount and trailingStartIndex.
	    updateDays(); //设置dayNumer下标 
	    drawSelectionRange(canvas); //填充范围背景
	    String shownMonth, todayMonth;
	    int todayIndex = -1;
	    
	    calendar.setTime(currentDate);
	    // Year and month are joined into strings only to compare the shown month with today's.
	    shownMonth = ""+calendar.get(Calendar.YEAR)+calendar.get(Calendar.MONTH);
	    calendar.setTime(today);
	    todayMonth = ""+calendar.get(Calendar.YEAR)+calendar.get(Calendar.MONTH);
	    if (shownMonth.equals(todayMonth)) {
	        // With today the 15th and 3 leading cells, index is 15 + 3 - 1 = 17.
	        todayIndex = calendar.get(Calendar.DATE) + leadingDayCount - 1;
	    }
	    
	    //填充数字
	    for (int i = 0; i < TOTAL_DAYS; i++) {
	        int textColor = style.textColor;
	        if (isLeadingCell(i)) {
	            textColor = style.borderColor;
	        } else if (isTrailingCell(i)) {
	            textColor = style.borderColor;
	        }
	        // Today's red is checked last, so it overrides the grey given to leading and trailing
	        // cells.
	        if (todayIndex != -1 && i == todayIndex) {
	            textColor = style.todayColor;
	        }
	        drawCellText(canvas, i, ""+dayNumbers[i], textColor);
	    }
		super.onDraw(canvas);
	}
	
	/**
	 * Inner class so it can read TOTAL_ROWS and TOTAL_COLS; the outer view reads its private
	 * colors directly. Sizes stay zero until onMeasure and initPaints set them.
	 */
	public class CalendarStyle {
	    public Paint gridPaint;
	    public Paint titlePaint;
	    public Paint weekdayPaint;
	    public Paint dayTextPaint;
	    public Paint headerPaint;
	    public Paint cellFillPaint;
	    public Path gridPath;
	    public int viewWidth, viewHeight;
	    public float density;
	    public float headerTop, headerHeight, cellWidth, cellHeight;
	    public float strokeWidth;
	    public int backgroundColor = Color.parseColor("#FFFFFF");
	    private int textColor   = Color.BLACK,
	    		   headerColor = Color.parseColor("#666666"),
	    		   borderColor = Color.parseColor("#CCCCCC");
	    public int todayColor = Color.RED, 
	    		   rangeColor = Color.parseColor("#CCFFFF"),
	    		   cellFillColor = Color.parseColor("#FFFFCC");
	    
	    public String[] weekdayNames = {"日", "一", "二", "三", "四", "五", "六"};
	    public String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
	        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	    
	    
	    public void initPaints() {
	        // The header takes 1.3 × 0.8 = 1.04 of an even seventh: viewHeight 700 gives
	        // headerHeight 104 and cellHeight (700 - 104) / 6 ≈ 99.3.
	        float equalRowHeight = viewHeight / (float) (TOTAL_ROWS+1);
	        headerTop = 0;
	        headerHeight = (float) ((equalRowHeight + 0.3F * equalRowHeight) * 0.8);
	        cellHeight = (viewHeight - headerTop - headerHeight) / TOTAL_ROWS;
	        cellWidth = viewWidth / (float) TOTAL_COLS;
	        
	        //create paint for day cell border
	        gridPaint = new Paint();
	        gridPaint.setColor(borderColor);
	        gridPaint.setStyle(Paint.Style.STROKE);
	        strokeWidth = (float) (0.5*density);
	        // Half a density unit, at least 1 pixel: density 3 gives 1.5, density 1 gives 0.5,
	        // raised to 1.
	        strokeWidth = (strokeWidth < 1)?1:strokeWidth;
	        gridPaint.setStrokeWidth(strokeWidth);
	        
	        //为每月标题创建paint
	        titlePaint = new Paint();
	        titlePaint.setColor(textColor);
	        titlePaint.setAntiAlias(true);
	        float textSize = cellHeight*0.4F;
	        Log.d("anCalendar", "text size:"+textSize);
	        titlePaint.setTextSize(textSize);
	        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
	        
	        //为每个星期标题创建paint
	        weekdayPaint = new Paint();
	        weekdayPaint.setColor(textColor);
	        weekdayPaint.setAntiAlias(true);
	        textSize = headerHeight*0.6F;
	        weekdayPaint.setTextSize(textSize);
	        weekdayPaint.setTypeface(Typeface.DEFAULT_BOLD);
	        
	        //创建日期文字的paint
	        dayTextPaint = new Paint();
	        dayTextPaint.setColor(textColor);
	        dayTextPaint.setAntiAlias(true);
	        textSize = cellHeight*1/2;
	        dayTextPaint.setTextSize(textSize);
	        dayTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
	        
	        //creat paths
	        gridPath = new Path();
	        // The path starts at the origin, so this first line is the top border.
	        gridPath.rLineTo(viewWidth, 0);//第一条
	        gridPath.moveTo(0, headerTop+headerHeight);//第二条
	        gridPath.rLineTo(viewWidth, 0);
	        int i;
	        // The bound is TOTAL_ROWS, so this draws five inner horizontal lines and vertical
	        // lines at columns 1 to 5; the two statements after the loop add the sixth vertical
	        // line.
	        for (i = 1; i < TOTAL_ROWS ; i++) { //边框
	            gridPath.moveTo(0, headerTop+headerHeight+i*cellHeight);
	            gridPath.rLineTo(viewWidth, 0);
	            gridPath.moveTo(i*cellWidth, headerTop);
	            gridPath.rLineTo(0, viewHeight-headerTop);
	        }
	        gridPath.moveTo(cellWidth*(TOTAL_COLS-1), headerTop);
	        gridPath.rLineTo(0, viewHeight-headerTop);
	        
	        //为日历的每个cell标题创建paint
	        headerPaint = new Paint();
	        headerPaint.setAntiAlias(true);
	        headerPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	        headerPaint.setColor(headerColor);
	        cellFillPaint = new Paint();
	        cellFillPaint.setAntiAlias(true);
	        cellFillPaint.setStyle(Paint.Style.FILL);
	        cellFillPaint.setColor(cellFillColor);
	    }
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//宽度取屏幕宽度，高度取屏幕高度的2/5
		style.viewWidth = getResources().getDisplayMetrics().widthPixels;
		style.viewHeight = getResources().getDisplayMetrics().heightPixels*2/5;
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(style.viewWidth, MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(style.viewHeight, MeasureSpec.EXACTLY);
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.d("anCalendar", 
				"[onLayout] changed:" + ((changed)?"new size":"not change") +
						" left:"+left+" top:"+top+" right:"+ right+" bottom:"+bottom);
		//尺寸变化时重新计算画笔和网格
		if (changed) style.initPaints();
		super.onLayout(changed, left, top, right, bottom);
	}
}
