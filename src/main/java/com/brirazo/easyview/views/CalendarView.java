/*
 * A horizontal, zoomable timeline centred on a current date. Hour labels and tick lines scroll
 * under a fixed red centre line, and record intervals are drawn as coloured bars on a gray band,
 * with one row per record type or a single shared row. onSizeChanged sizes the text and scales the
 * margins, then initParams derives pixels-per-minute, the zoom limits and the pinch detector from
 * the label width; onDraw paints ticks, band, records and centre line in that order. A one-finger
 * drag shifts mCurrentDate and notifies the listener, while two fingers feed the scale detector.
 */
package com.brirazo.easyview.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fendavex.devicelib.records.Record;
import com.fendavex.devicelib.records.RecordDate;
import com.brirazo.easyview.R;
import com.brirazo.easyview.activities.MainActivity;
import com.brirazo.easyview.listeners.OnDateChangedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CalendarView extends View {
    private static final String TAG = "CalendarView";

	@Nullable
	private RecordDate mOldDate;
	@Nullable
	private RecordDate mCurrentDate;
	@Nullable
	private OnDateChangedListener mListener;
	@Nullable
	private Record mCurrentRecord;
	@NonNull
	private final List<Record> mRecords = Collections.synchronizedList(new ArrayList<Record>());
	private Paint mPaint = new Paint();
	private TextPaint mTextPaint = new TextPaint();
	/**
	 * Current zoom; the initial, minimum and maximum values below are set in initParams, and the
	 * minimum equals the initial value, so pinching can only enlarge, up to 4x.
	 */
	private float mPixelsPerMinute;
	private int mPixelsPerMinuteInitial;
	private int mMinPixelsPerMinute;
	private int mMaxPixelsPerMinute;
	private float mOldX;
	private int mHoursToShow = 6;
	private boolean mJoinTypes = false;
	private float mTextHeight;
	private float mTextWidth;
	private int mTextColor = Color.parseColor("#a7acb6");
	/**
	 * Indexed by record.getType(), so drawn record types must be 0, 1 or 2.
	 */
	private int[] mRecordsColors = {
			Color.parseColor("#8cc639"),
			Color.parseColor("#f79418"),
			Color.parseColor("#d52929")
	};
	private int mLineGray = Color.parseColor("#b6b7b6");
	private int mBackGray = Color.parseColor("#e7e7e7");
	private int mRedLine = Color.parseColor("#e73931");
	/**
	 * Margins and bar height start as relative units; onSizeChanged rescales them to pixels.
	 */
	private float mTextMargin = 5;
	private float mBackMargin = 5;
	private float mBackHeight = 24;
	private ScaleGestureDetector mScaleDetector;
	private boolean isDateChanging = false;
	/**
	 * Set on every touch down and never cleared in this class.
	 */
	public boolean manuallyChangedTime = false;

	public CalendarView(@NonNull Context context) {
		super(context);
	}

	public CalendarView(@NonNull Context context, @NonNull AttributeSet attrs) {
		super(context, attrs);
	}

	public CalendarView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Takes effect on layout only if called before the first size change, because onSizeChanged
	 * adjusts the bar height only when oldh is 0.
	 */
	public void setSingleLine(boolean single) {
	    mJoinTypes = single;
    }

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// On first sizing only, the bar shrinks relative to the margins before the proportional
		// scaling below, so later resizes do not shrink it again.
		if(mJoinTypes && oldh == 0) mBackHeight /= 3;
		mTextHeight = getResources().getDimensionPixelSize(R.dimen.text_calendar_view);

        initParams(w);

		// scale margins and bar height to fill the height left below the text
		float backWrapHeight = mBackMargin * 2 + mBackHeight + mTextMargin * 2;
		// Example: text 20, margins 5, bar 24 gives a wrap of 44; with h = 108 the percentage is
		// 2, so margins become 10 and the bar 48. The ratio comes from the current values, so a
		// later resize rescales them to fill the new height.
		float percentage = (h - mTextHeight) / backWrapHeight;
		mTextMargin *= percentage;
		mBackMargin *= percentage;
		mBackHeight *= percentage;
	}

	private void initParams(int width) {
		// Recreated on every size change, so the accumulated scale factor restarts at 1, matching
		// the pixels-per-minute reset in this method.
		mScaleDetector = new ScaleGestureDetector(this.getContext(), new ScaleGestureDetector.OnScaleGestureListener() {
			private float mScaleFactor = 1.f;

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				if(CalendarView.this.getContext() instanceof MainActivity) {
					((MainActivity) CalendarView.this.getContext()).lockPager(true);
				}
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Factors accumulate across gestures and are applied to the initial value, then
				// clamped between the minimum and maximum.
				mScaleFactor *= detector.getScaleFactor();

				mPixelsPerMinute = mPixelsPerMinuteInitial * mScaleFactor;
				mPixelsPerMinute = Math.min(Math.max(mPixelsPerMinute, mMinPixelsPerMinute), mMaxPixelsPerMinute);
				postInvalidate();
				return true;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return true;
			}
		});

		mTextPaint.setTextSize(mTextHeight);
		mTextPaint.setTextAlign(Paint.Align.LEFT);
		mTextPaint.setColor(mTextColor);
		mTextPaint.setAntiAlias(true);
		mTextWidth = mTextPaint.measureText("00:00");

		// one hour spans twice the width of a time label
		mHoursToShow = (int)(width * 2 / (mTextWidth * 2)) + 2;
		// An hour spans two label widths: label 60 gives 2 px per minute. A label under 15 px
		// rounds this to 0, and onDraw then draws nothing.
		mPixelsPerMinute = Math.round(mTextWidth * 2 / 60);
		mPixelsPerMinuteInitial = (int) mPixelsPerMinute;
		mMinPixelsPerMinute = (int)mPixelsPerMinute;
		mMaxPixelsPerMinute = (int)(mPixelsPerMinute * 4);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Nothing is drawn until a date is set and sizing has produced a nonzero scale.
		if(mCurrentDate == null || mPixelsPerMinute == 0) return;

		paintTime(canvas);
		paintBackground(canvas);
		paintRecords(canvas);
		mPaint.setColor(mRedLine);
		canvas.drawLine(getWidth() / 2, mTextHeight, getWidth() / 2, mTextHeight + mBackHeight + mBackMargin * 2 + mTextMargin * 2, mPaint);
		
	}

	private void paintTime(Canvas canvas) {
		// The right tick is the next full hour, (60 - minute) minutes right of centre, and the
		// left tick is the current hour's start. Example: 14:20 at 2 px/min with width 1080 gives
		// 620 for 15:00 and 500 for 14:00.
		float startPosX = (getWidth() / 2f) + (60 - mCurrentDate.getMinute()) * mPixelsPerMinute;
		float endPosX = (getWidth() / 2f) - mCurrentDate.getMinute() * mPixelsPerMinute;
		mPaint.setStrokeWidth(4.0f);
		mPaint.setColor(mLineGray);
		mPaint.setTextSize(mTextHeight);
		canvas.drawLine(startPosX, mTextHeight + mTextMargin, startPosX, mTextHeight + mBackHeight + mBackMargin * 2, mPaint);
		canvas.drawLine(endPosX, mTextHeight + mTextMargin, endPosX, mTextHeight + mBackHeight + mBackMargin * 2, mPaint);
		float lineTopPos = mTextHeight + mTextMargin;
		float lineBottomPos = mTextHeight + mTextMargin + mBackHeight + mBackMargin * 2;

		// Each pass steps one hour further out on both sides; right labels use hour offset i+1 and
		// left labels offset -i.
		for(int i = 0; i < mHoursToShow / 2; i++) {
			float x = startPosX + mPixelsPerMinute * 60 * i;
			// Ticks more than two label widths past the right edge are skipped.
			if(x < getWidth() + mTextWidth * 2) {
				int hour = mCurrentDate.addHours(i+1, false);
				String hourText = (hour < 10 ? "0" : "") + hour + ":00";
				canvas.drawText(hourText, x - mTextWidth / 2, mTextHeight, mTextPaint);
				canvas.drawLine(x, lineTopPos, x, lineBottomPos, mPaint);
				// Half-hour ticks appear once zoom exceeds twice the initial scale.
				if (mPixelsPerMinute > mPixelsPerMinuteInitial * 2)
					canvas.drawLine(x - mPixelsPerMinute * 30, lineTopPos, x - mPixelsPerMinute * 30, lineBottomPos, mPaint);
			}

			x = endPosX - mPixelsPerMinute * 60 * i;
			if(x > -mTextWidth * 2) {
				int hour = mCurrentDate.addHours(-i, false);
				String hourText = (hour < 10 ? "0" : "") + hour + ":00";
				canvas.drawText(hourText, x - mTextWidth / 2, mTextHeight, mTextPaint);
				canvas.drawLine(x, lineTopPos, x, lineBottomPos, mPaint);
				if (mPixelsPerMinute > mPixelsPerMinuteInitial * 2)
					canvas.drawLine(x + mPixelsPerMinute * 30, lineTopPos, x + mPixelsPerMinute * 30, lineBottomPos, mPaint);

			}
		}
	}

	private void paintBackground(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mBackGray);
		float startPosY = mBackMargin + mTextHeight + mTextMargin;
		float endPosY = startPosY + mBackHeight;
		canvas.drawRect(0, startPosY, getWidth(), endPosY, mPaint);
	}

	private void paintRecords(Canvas canvas) {
		if(mCurrentDate == null) return;
		int width = getWidth();
		GregorianCalendar plusCalendar = mCurrentDate.toGreg();
		// The visible window is half the width in minutes on each side: width 1080 at 2 px/min
		// gives plus or minus 270 minutes.
		plusCalendar.add(Calendar.MINUTE, (int)(width / 2 / mPixelsPerMinute));
		GregorianCalendar minusCalendar = mCurrentDate.toGreg();
		minusCalendar.add(Calendar.MINUTE, (int)(-width / 2 / mPixelsPerMinute));
		mPaint.setStyle(Paint.Style.FILL);
		float startPosY = mBackMargin + mTextHeight + mTextMargin;
		float heightStep;
		if(!mJoinTypes) heightStep = mBackHeight / 3;
		else heightStep = mBackHeight;

		for(int i = 0; i < mRecords.size(); i ++) {
			Record record = mRecords.get(i);
			// A record is drawn only if it overlaps the window: it starts before the window end
			// and ends after the window start.
			if(record != null && record.getStartDate().toGreg().before(plusCalendar) && record.getEndDate().toGreg().after(minusCalendar)) {
				mPaint.setColor(mRecordsColors[record.getType()]);
				// Inclusive bounds here; setRecords and setCurrentRecord use strict ones.
				if(!mCurrentDate.toGreg().before(record.getStartDate().toGreg()) && !mCurrentDate.toGreg().after(record.getEndDate().toGreg()))
                    record.setPos((int)((mCurrentDate.toGreg().getTimeInMillis() - record.getStartDate().toGreg().getTimeInMillis())/1000));
				// x is the minutes from the window start plus one, times pixels per minute: a
				// start 30 minutes in at 2 px/min gives 62. It is clamped to the left edge.
				float startPosX = (float)(((record.getStartDate().toGreg().getTimeInMillis() - minusCalendar.getTimeInMillis()) / 60000.0 + 1.0) * mPixelsPerMinute);
				if(startPosX < 0) {
					startPosX = 0;
				}
				float endPosX = (float)(((record.getEndDate().toGreg().getTimeInMillis() - minusCalendar.getTimeInMillis()) / 60000.0 + 1.0) * mPixelsPerMinute);
				if(endPosX > width) {
					endPosX = width;
				}
				float startHeight = startPosY + (mJoinTypes? 0 : record.getType()) * heightStep;

				// Math.max keeps even a zero-length record at least 1 px wide.
				canvas.drawRect(startPosX, startHeight, Math.max(startPosX + 1, endPosX), startPosY + ((mJoinTypes? 0 : record.getType())+1) * heightStep, mPaint);
			}
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1) {
	        if(mCurrentDate == null) {
		        return false;
	        }

            if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mOldX = event.getX();
	            // Snapshot of the date at touch down, reported as the old date on release.
	            mOldDate = new RecordDate(mCurrentDate.toGreg());
				isDateChanging = true;
				manuallyChangedTime = true;
            } else if(event.getActionMasked() == MotionEvent.ACTION_MOVE && isDateChanging) {
                // Dragging left gives a positive shift, which moves the date forward. Example: 25
                // px at 2 px/min is 12.5, so 12 minutes, and the fraction 0.5 gives 30 seconds;
                // seconds are truncated to multiples of 10.
                int minutes = (int) ((mOldX - event.getX()) / mPixelsPerMinute);
                double seconds = (int) (((mOldX - event.getX()) / mPixelsPerMinute - minutes) * 60f / 10);
                seconds *= 10;
                if(minutes != 0 || seconds != 0) {
					mCurrentDate.addSeconds((int) seconds, true);
					mCurrentDate.addMinutes(minutes, true);
                    if(mListener != null) mListener.onDateChanging(mCurrentDate);
	                // The anchor moves only once a shift of at least 10 seconds is applied, so
	                // smaller moves accumulate until then, and the sub-10-second remainder is
	                // dropped when it moves.
	                mOldX = event.getX();
                    invalidate();
                }
            } else {
	            // Any other single-pointer action, such as up or cancel, ends the drag and reports
	            // the full change since touch down.
	            isDateChanging = false;
	            if(mListener != null) {
		            mListener.onDateChanged(mOldDate, mCurrentDate);
	            }
            }
        } else {
            if(getContext() instanceof MainActivity) ((MainActivity) getContext()).lockPager(true);
            mScaleDetector.onTouchEvent(event);
        }
		// The event is always consumed, whatever super returns.
		super.onTouchEvent(event);
		return true;
	}

	public void setRecords(@Nullable List<Record> records) {
        // Clearing happens before the null check, so passing null empties the list.
        mRecords.clear();
		if(records == null) return;
		synchronized (mRecords) {
			// Iterates a copy of the caller's list, so later changes to that list do not affect
			// this loop.
			for(Record record : new ArrayList<Record>(records)) {
				mRecords.add(record);
                // Strict bounds; if several records span the date, the last one wins, and
                // mCurrentRecord is left unchanged when none does.
                if(mCurrentDate != null && mCurrentDate.toGreg().after(record.getStartDate().toGreg()) && mCurrentDate.toGreg().before(record.getEndDate().toGreg())) {
                    mCurrentRecord = record;
                    mCurrentRecord.setPos(((int) ((mCurrentDate.toGreg().getTimeInMillis() - record.getStartDate().toGreg().getTimeInMillis()) / 1000)));
                }
			}
		}
	}

	public void emptyRecords() {
	    mRecords.clear();
    }
	
	@NonNull
	public List<Record> getRecords() {
		// Returns the live synchronized list, not a copy; callers iterating it should lock on it.
		return mRecords;
	}
	
	public void setCurrentDate(@Nullable RecordDate date) {
		// Does not invalidate; callers must trigger a redraw.
		mCurrentDate = date;
	}

    /**
     * Works from mCurrentDate: it keeps the current record if the date is still strictly inside
     * it, otherwise it scans the records, where the last match wins, and sets the position in
     * seconds since the record's start.
     */
    public void setCurrentRecord(@Nullable RecordDate date) {
        if(mCurrentDate == null) return;
        GregorianCalendar gregorianCalendar = mCurrentDate.toGreg();
        if(mCurrentRecord != null && gregorianCalendar.after(mCurrentRecord.getStartDate().toGreg()) && gregorianCalendar.before(mCurrentRecord.getEndDate().toGreg())) {
            mCurrentRecord.setPos(((int) ((gregorianCalendar.getTimeInMillis() - mCurrentRecord.getStartDate().toGreg().getTimeInMillis()) / 1000)));
        } else {
            for(int i = 0; i < mRecords.size(); i ++) {
                Record record = mRecords.get(i);
                if(mCurrentDate.toGreg().after(record.getStartDate().toGreg()) && mCurrentDate.toGreg().before(record.getEndDate().toGreg())) {
                    mCurrentRecord = record;
                    mCurrentRecord.setPos(((int) ((mCurrentDate.toGreg().getTimeInMillis() - record.getStartDate().toGreg().getTimeInMillis()) / 1000)));
                }
            }
        }
    }

    @Nullable
    public Record getCurrentRecord() {
        return mCurrentRecord;
    }
	
	@NonNull
	public RecordDate getCurrentDate() {
	    // With no date set, a new date for now is returned without being stored.
	    if(mCurrentDate == null) {
	        GregorianCalendar today = new GregorianCalendar();
	        today.setTime(new Date());
            return new RecordDate(today);
        }
		return mCurrentDate;
	}

	public void setOnDateChangedListener(@Nullable OnDateChangedListener dateChangedListener) {
		mListener = dateChangedListener;
	}
}
