package io.promind.utils.model;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The days from a start date up to and including an end date, one date per day (at the time of day
 * of the start date).
 */
public class DateIterator implements Iterator<Date>, Iterable<Date> {

	private final Calendar current = Calendar.getInstance();
	private final Date end;

	public DateIterator(Date start, Date end) {
		this.current.setTime(start);
		this.end = end;
	}

	@Override
	public boolean hasNext() {
		return !current.getTime().after(end);
	}

	@Override
	public Date next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		Date date = current.getTime();
		current.add(Calendar.DATE, 1);
		return date;
	}

	@Override
	public Iterator<Date> iterator() {
		return this;
	}
}
