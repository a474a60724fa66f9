/*
 * Draws a horizontal timeline centred on mCurrentDate, and draws nothing until that date is set:
 * hour ticks and labels across the top, a gray band, coloured bars for each record that overlaps
 * the visible window, and a red marker at the centre. onDraw resets the scale to 3 pixels per
 * minute, then paints in that order, so the bars sit over the band. A horizontal drag moves the
 * date by whole minutes, reports onDateChanging on each move, and reports onDateChanged with the
 * start and end dates on release. Record lists are swapped and scanned under the view's own lock,
 * and both setRecords and paintRecords mark the record that contains the current date and store
 * its offset in seconds.
 */
package com.brirazo.easyview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.records.RecordDate;
import com.brirazo.easyview.listeners.OnDateChangedListener;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Set;

public class CalendarViewFull extends View {
	
	/**
	 * Horizontal scale; initParams fixes it at 3, so the view spans width / 3 minutes.
	 */
	private int mPixelsPerMinute;
	/**
	 * initParams replaces this with the whole hours that fit the width, e.g. 720 px / 3 / 60 = 4.
	 */
	private int mHoursToShow = 6;
	
	private Paint mPaint;
	private TextPaint mTextPaint;
	
	/**
	 * Indexed by record.getType(), so record types must be 0, 1 or 2.
	 */
	private int[] mRecordsColors = {Color.parseColor("#8cc639"),
			                						Color.parseColor("#f79418"),
			                						Color.parseColor("#d52929")};
	private int mTextColor = Color.parseColor("#a7acb6");;
	private int mLineGray = Color.parseColor("#b6b7b6");
	private int mBackGray = Color.parseColor("#e7e7e7");
	private int mRedLine = Color.parseColor("#e73931");
	
	/**
	 * Vertical layout units in pixels, before onSizeChanged scales them to the view height; from
	 * the top they are text, text margin, back margin, band, back margin.
	 */
	private float mTextMargin = 15;
	private float mTextHeight = 25;
	private float mBackMargin = 20;
	private float mBackHeight = 30;
	
	/**
	 * Touch x for the drag, moved on by whole minutes' worth of pixels on each move.
	 */
	private float mOldX;
	
	private ArrayList<Record> mRecords = new ArrayList<Record>();
	/**
	 * Record that contains the current date, chosen by setRecords or paintRecords.
	 */
	private Record mCurrentRecord;
	/**
	 * Copy of the date at touch down, passed as the old date to onDateChanged.
	 */
	private RecordDate mOldDate;
	private RecordDate mCurrentDate;
	private OnDateChangedListener mListener;

	public CalendarViewFull(Context context) {
		super(context);
		mPaint = new Paint();
		mTextPaint = new TextPaint();
		initParams();
	}
	
	public CalendarViewFull(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  mPaint = new Paint();
	  mTextPaint = new TextPaint();
	  initParams();
	}
	
	public CalendarViewFull(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	  mPaint = new Paint();
	  mTextPaint = new TextPaint();
	  initParams();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Sum of the layout units, 110 with the defaults; at a height of 220 the factor k is 2, so
		// the text becomes 50 px tall and the band 60 px.
		float totalSize = 2 * mBackMargin + mTextHeight + mTextMargin + mBackHeight;
		float k = getHeight() / totalSize;
		mTextMargin *= k;
		mTextHeight *= k;
		mBackMargin *= k;
		mBackHeight *= k;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if (mCurrentDate == null)
			return;
		// Re-applies the scale and the text paint on every frame, so they follow the current
		// width.
		initParams();
		paintTime(canvas);
		paintBackground(canvas);
		paintRecords(canvas);
		mPaint.setColor(mRedLine);
		// Centre line marking mCurrentDate, drawn last so it stays above the bars.
		canvas.drawLine(getWidth() / 2, mTextHeight, getWidth() / 2,
				2 * (mBackMargin + mTextHeight) + mTextMargin + mBackHeight, mPaint);
	}
	
	private void paintTime(Canvas canvas) {
		// x of the next full hour and of the current hour; at minute 20 on a 720 px view these are
		// 360 + 40*3 = 480 and 360 - 20*3 = 300.
		float curX = getWidth() / 2 + (60 - mCurrentDate.getMinute()) * mPixelsPerMinute;
		float nextCurX = getWidth() / 2 - mCurrentDate.getMinute() * mPixelsPerMinute;
		mPaint.setStrokeWidth(4);
		mPaint.setColor(mLineGray);
		mPaint.setTextSize(mTextHeight);
		canvas.drawLine(curX, mTextHeight + mTextMargin, curX,
				mTextHeight + mBackHeight + 2 * mBackMargin, mPaint);
		canvas.drawLine(nextCurX, mTextHeight + mTextMargin, nextCurX,
				mTextHeight + mBackHeight + 2 * mBackMargin, mPaint);
		mPaint.setColor(mLineGray);
		// Each step draws one label and tick right of centre for hour i+1 ahead and one left of
		// centre for hour i back, spaced 60 * mPixelsPerMinute apart; each label is the addHours
		// result followed by ":00:00".
		for (int i = 0; i < mHoursToShow / 2; i++) {
			if (curX + i * 60 * mPixelsPerMinute < getWidth()) {
				String time = mCurrentDate.addHours(i + 1, false) + ":00:00";
				canvas.drawText(
						time,
						curX + i * 60 * mPixelsPerMinute - mTextPaint.measureText(time) / 2,
						mTextHeight, mTextPaint);
				canvas.drawLine(curX + i * 60 * mPixelsPerMinute, mTextHeight + mTextMargin,
						curX + i * 60 * mPixelsPerMinute, mTextHeight + mTextMargin + mBackHeight
						+ 2 * mBackMargin, mPaint);
			}
			if (nextCurX - i * 60 * mPixelsPerMinute < getWidth()) {
				String time = mCurrentDate.addHours(-i, false) + ":00:00";
				canvas.drawText(
						time,
						nextCurX - i * 60 * mPixelsPerMinute - mTextPaint.measureText(time) / 2,
						mTextHeight, mTextPaint);
				canvas.drawLine(nextCurX - i * 60 * mPixelsPerMinute, mTextHeight + mTextMargin,
						nextCurX - i * 60 * mPixelsPerMinute, mTextHeight + mTextMargin + mBackHeight
						+ 2 * mBackMargin, mPaint);
			}
		}
	}
	
	private void paintBackground(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mBackGray);
		canvas.drawRect(0, mTextHeight + mTextMargin + mBackMargin, getWidth(), 
				mTextHeight + mTextMargin + mBackMargin + mBackHeight, mPaint);
	}

	private void paintRecords(Canvas canvas) {
		if (mRecords == null)
			return;
		// The visible window runs width/2 / mPixelsPerMinute minutes on each side of the current
		// date, 120 on a 720 px view; integer division drops any remainder.
		GregorianCalendar endCal = mCurrentDate.toGreg();
		endCal.add(GregorianCalendar.MINUTE, getWidth()/2 / mPixelsPerMinute);
		GregorianCalendar startCal = mCurrentDate.toGreg();
		startCal.add(GregorianCalendar.MINUTE, -getWidth()/2 / mPixelsPerMinute);
		mPaint.setStyle(Paint.Style.FILL);
		float top = mBackMargin + mTextHeight + mTextMargin;
		float bottom = mBackHeight;
		// Same lock as setRecords, so the list is not replaced while it is being iterated.
		synchronized (this) {
			for (Record record : mRecords) {
				// Only records that start before the window end and end after the window start are
				// drawn.
				if (record.getStartDate().toGreg().before(endCal)
						&& record.getEndDate().toGreg().after(startCal)) {
					mPaint.setColor(mRecordsColors[record.getType()]);
					// Inclusive at both ends, unlike the strict check in setRecords.
					if (!(mCurrentDate.toGreg().before(record.getStartDate().toGreg())) 
							&& !(mCurrentDate.toGreg().after(record.getEndDate().toGreg()))) {
						mCurrentRecord = record;
						// Offset of the current date into the record, in seconds.
						mCurrentRecord.setPos(
								(int)((mCurrentDate.toGreg().getTimeInMillis()
										- record.getStartDate().toGreg().getTimeInMillis()) / 1000));
					}
					// Counts whole minutes from the record start to the window end back from the
					// right edge; a record starting at the current date on 720 px gives 720 -
					// 120*3 = 360, the centre, and the value is clamped to 0 when the record
					// starts before the window.
					float left = getWidth()
							- (endCal.getTimeInMillis()
									- record.getStartDate().toGreg().getTimeInMillis()) / (1000 * 60)
							* mPixelsPerMinute;
					if (left < 0) left = 0;
					// Whole minutes from the window start to the record end; a record ending 60
					// minutes after the current date gives (120 + 60) * 3 = 540, clamped to the
					// width.
					float right = (record.getEndDate().toGreg().getTimeInMillis()
								- startCal.getTimeInMillis()) / (1000 * 60) * mPixelsPerMinute ;
					if (right > getWidth()) right = getWidth();
					canvas.drawRect(left, top, right, top + bottom, mPaint);
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mCurrentDate == null)
			return false;
		if (event.getActionMasked()==MotionEvent.ACTION_DOWN) {
			mOldX = event.getX();
			// Stops ancestors such as a drawer or pager from taking the drag while it lasts.
			getParent().requestDisallowInterceptTouchEvent(true);
			mOldDate = new RecordDate(mCurrentDate.toGreg());
		} else if (event.getActionMasked()==MotionEvent.ACTION_MOVE) {
			// Dragging left advances the date; moving from x 100 to 90 gives 10 / 3 = 3 minutes,
			// because the cast truncates toward zero.
			int minutes = (int)((mOldX - event.getX())
					/ mPixelsPerMinute);
			mCurrentDate.addMinutes(minutes, true);
			if (mListener != null)
				mListener.onDateChanging(mCurrentDate);
			// keep the pixels short of a whole minute for the next move
			mOldX -= minutes * mPixelsPerMinute;
			invalidate();
		} else {
			// Any other action, including up and cancel, ends the drag, reports the old and new
			// dates, and lets the parent intercept again.
			if (mListener != null)
				mListener.onDateChanged(mOldDate, mCurrentDate);
			getParent().requestDisallowInterceptTouchEvent(false);
		}
		// Returns true whatever super does, so the view keeps receiving the gesture's later
		// events.
		super.onTouchEvent(event);
		return true;

	}
		
	private void initParams() {
		mPixelsPerMinute = 3;
		// Whole hours visible; 0 on views narrower than 180 px, which leaves paintTime's loop with
		// no steps.
		mHoursToShow = getWidth()/mPixelsPerMinute / 60;
		mTextPaint.setTextSize(mTextHeight);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
	}
	
	/**
	 * Copies the set into a new list under the lock, then picks the record whose start and end
	 * strictly bracket the current date; nothing is picked while mCurrentDate is null.
	 */
	public void setRecords(Set<Record> records) {
		synchronized (this) {
			mRecords = new ArrayList<Record>(records);
		
			for (Record record : mRecords) {
				if (mCurrentDate != null)
					if (mCurrentDate.toGreg().after(record.getStartDate().toGreg())
							&& mCurrentDate.toGreg().before(record.getEndDate().toGreg())) {
						mCurrentRecord = record;
						mCurrentRecord.setPos(
								(int)((mCurrentDate.toGreg().getTimeInMillis()
										- record.getStartDate().toGreg().getTimeInMillis()) / 1000));
					}
			}
		}
	}
		
	/**
	 * Same as the Set overload for a list; the list is copied, so the caller's later changes to it
	 * do not affect drawing.
	 */
	public void setRecords(ArrayList<Record> records) {
		synchronized (this) {
			mRecords = new ArrayList<Record>(records);
			for (Record record : mRecords) {
				if (mCurrentDate != null)
					if (mCurrentDate.toGreg().after(record.getStartDate().toGreg())
							&& mCurrentDate.toGreg().before(record.getEndDate().toGreg())) {
						mCurrentRecord = record;
						mCurrentRecord.setPos(
								(int)((mCurrentDate.toGreg().getTimeInMillis()
										- record.getStartDate().toGreg().getTimeInMillis()) / 1000));
					}
			}
		}
	}
	
	/**
	 * Returns the internal list, not a copy, so changes to it show in the next draw.
	 */
	public ArrayList<Record> getRecords() {
		return mRecords;
	}
	
	
}
