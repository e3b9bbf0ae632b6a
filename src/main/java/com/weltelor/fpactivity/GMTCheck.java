/*
 * Maps a time-zone offset in hours to a whole hour, writes it into HOUR_OF_DAY of the caller's
 * Calendar and returns the hour read back from that Calendar. Offsets at or east of GMT return a
 * positive hour, offsets west of it a negative one, and offsets without a branch of their own set
 * hour 0 and return 0. The half-hour offsets east of GMT read and clear the static
 * ScheduleRegistration.schedule_check, so the caller must set it again before each call that
 * should get the rounded-up hour. Only HOUR_OF_DAY changes in cal.
 */
package com.weltelor.fpactivity;

import java.util.Calendar;

public class GMTCheck {
	// Zones west of GMT return the negated hour; half-hour zones east of GMT
	// use the next hour only while ScheduleRegistration.schedule_check is set.
	public static int gmt_check(String gmt, Calendar cal, int systemGMT, double m_t_zone)
	{
		// The double comparisons are exact; every offset tested, including -4.5, 5.75 and 10.5, is
		// exactly representable, so only these exact values match a branch.
		if (m_t_zone == -11.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 11);
			return cal.get(Calendar.HOUR_OF_DAY) * -1;
		}
		else if (m_t_zone == -10.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 10);
			return cal.get(Calendar.HOUR_OF_DAY) * -1;
		}
		else if (m_t_zone == -9.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 9);
			return cal.get(Calendar.HOUR_OF_DAY) * -1;
		}
		else if (m_t_zone == -8.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 8);
			return cal.get(Calendar.HOUR_OF_DAY) * -1;
		}
		else if (m_t_zone == -7.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 7);
			return cal.get(Calendar.HOUR_OF_DAY) * -1;
		}
		else if (m_t_zone == -6.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 6);
			return cal.get(Calendar.HOUR_OF_DAY) * -1;
		}
		else if (m_t_zone == -5.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 5);
			return cal.get(Calendar.HOUR_OF_DAY) * -1;
		}
		else if (m_t_zone == -4.5)
		{
			// The next whole hour west, whatever the time in cal: a UTC-midnight all-day event
			// moved by 5 hours lands on its own day (00:30), by 4 on the day before (23:30).
			cal.set(Calendar.HOUR_OF_DAY, 5);
			return cal.get(Calendar.HOUR_OF_DAY) * -1;
		}
		else if (m_t_zone == -4.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 4);
			return cal.get(Calendar.HOUR_OF_DAY) * -1;
		}
		else if (m_t_zone == -3.5)
		{
			// Rounded away from GMT without consulting the flag: -3.5 sets hour 4 and returns -4.
			cal.set(Calendar.HOUR_OF_DAY, 4);
			return cal.get(Calendar.HOUR_OF_DAY) * -1;
		}
		else if (m_t_zone == -3.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 3);
			return cal.get(Calendar.HOUR_OF_DAY) * -1;
		}
	  	else if (m_t_zone == -2.0)
	    {
	        cal.set(Calendar.HOUR_OF_DAY, 2);
	        return cal.get(Calendar.HOUR_OF_DAY) * -1;
	    }
	    else if (m_t_zone == -1.0)
	    {
	    	cal.set(Calendar.HOUR_OF_DAY, 1);
	        return cal.get(Calendar.HOUR_OF_DAY) * -1;
	    }
		else if (m_t_zone == 0.0)
		{
			// Zero needs no negation and gives the same result as the fallback at the end.
			cal.set(Calendar.HOUR_OF_DAY, 0);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 1.0)
	    {
	        cal.set(Calendar.HOUR_OF_DAY, 1);
	        return cal.get(Calendar.HOUR_OF_DAY);
	    }
	    else if (m_t_zone == 2.0)
	    {
	        cal.set(Calendar.HOUR_OF_DAY, 2);
	        return cal.get(Calendar.HOUR_OF_DAY);
	    }
	    else if (m_t_zone == 3.0)
	    {
	        cal.set(Calendar.HOUR_OF_DAY, 3);
	        return cal.get(Calendar.HOUR_OF_DAY);
	    }
	    else if (m_t_zone == 3.5)
		{
			// Consumes the flag: with it set, 3.5 returns 4 and clears it, so a second call with
			// 3.5 straight after returns 0.
			if(ScheduleRegistration.schedule_check == true)
			{
				cal.set(Calendar.HOUR_OF_DAY, 4);
				ScheduleRegistration.schedule_check = false;
				}
			else cal.set(Calendar.HOUR_OF_DAY, 0);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 4.0)
		{	
			cal.set(Calendar.HOUR_OF_DAY, 4);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 4.5)
		{
			if(ScheduleRegistration.schedule_check == true)
			{
				cal.set(Calendar.HOUR_OF_DAY, 5);
				ScheduleRegistration.schedule_check = false;}
			else cal.set(Calendar.HOUR_OF_DAY, 0);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 5.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 5);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 5.5)
		{
			if(ScheduleRegistration.schedule_check == true)
			{
				cal.set(Calendar.HOUR_OF_DAY, 6);
				ScheduleRegistration.schedule_check = false;}
			else cal.set(Calendar.HOUR_OF_DAY, 0);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 5.75)	
		{
			// 5.75 rounds up to 6, just like 5.5, under the same one-shot flag.
			if(ScheduleRegistration.schedule_check == true)
			{	
				cal.set(Calendar.HOUR_OF_DAY, 6);
				ScheduleRegistration.schedule_check = false;}
			else cal.set(Calendar.HOUR_OF_DAY, 0);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 6.0)	
		{
			cal.set(Calendar.HOUR_OF_DAY, 6);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 6.5)
		{
			if(ScheduleRegistration.schedule_check == true)
			{
				cal.set(Calendar.HOUR_OF_DAY, 7);
				ScheduleRegistration.schedule_check = false;
			}
			else cal.set(Calendar.HOUR_OF_DAY, 0);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 7.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 7);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 8.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 8);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 9.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 9);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 9.5)
		{
			if(ScheduleRegistration.schedule_check == true)
			{
				cal.set(Calendar.HOUR_OF_DAY, 10);
				ScheduleRegistration.schedule_check = false;
			}
		else cal.set(Calendar.HOUR_OF_DAY, 0);
		return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 10.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 10);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 10.5)
		{
			if(ScheduleRegistration.schedule_check == true)
			{
				cal.set(Calendar.HOUR_OF_DAY, 11);
				ScheduleRegistration.schedule_check = false;
			}
			else cal.set(Calendar.HOUR_OF_DAY, 0);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if(m_t_zone == 11.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 11);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 12.0)
		{
			// 12.0 and 13.0 set afternoon hours, still inside HOUR_OF_DAY's 0 to 23 range.
			cal.set(Calendar.HOUR_OF_DAY, 12);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else if (m_t_zone == 13.0)
		{
			cal.set(Calendar.HOUR_OF_DAY, 13);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
		else
		{
			// Every offset not matched above, such as -12.0, -9.5, 8.75 or 14.0, lands here with
			// hour 0.
			cal.set(Calendar.HOUR_OF_DAY, 0);
			return cal.get(Calendar.HOUR_OF_DAY);
		}
	}
}
