package com.welvoza.apps.timetracking.service;

import com.welvoza.logging.CockpitLogging;
import com.welvoza.server.core.domain.module_1_1.crm.crm_address.CRM_Address;
import com.welvoza.server.core.domain.module_1_1.geo.geo_country.GEO_Country;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_dailyallowance.TIMETRACKING_DailyAllowance;
import com.welvoza.server.core.domain.module_1_1.timetracking.timetracking_entry.TIMETRACKING_Entry;
import com.welvoza.server.core.facade.domain.module_1_1.state.state_statusgroup.STATE_statusgroup;
import com.welvoza.server.core.facade.domain.module_1_1.timetracking.timetracking_attendance.ITIMETRACKING_Attendance;
import com.welvoza.server.core.repository.module_1_1.timetracking.timetracking_dailyallowance.TIMETRACKING_DailyAllowanceRepository;

import io.promind.utils.DateUtils;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
* Object "TIMETRACKING_TimeTrackingEntryService".
*/

@Service("timetracking_TimeTrackingEntryService")
public class TIMETRACKING_TimeTrackingEntryService {
  
	/**
	 * The entry methods change the passed entry in place and return that same instance or a flag.
	 * The rate lookups only read data.
	 */
	@Autowired
	private TIMETRACKING_DailyAllowanceRepository tIMETRACKING_DailyAllowanceRepository;

	/* alter the date sensitive fields of the entry */
	public TIMETRACKING_Entry updateEntryDate(TIMETRACKING_Entry timetracking_EntryInstnace) {
		// Without a date, nothing is moved. Each range is moved onto that date with its own
		// hour/minute pair. The pairs chain (7:30, 9:00, 9:00, 16:00, 16:00, 17:30), so each range
		// starts where the previous one ends. 07 is an octal literal equal to 7, and a leading
		// zero before 8 or 9 would not compile.
		if(timetracking_EntryInstnace.getTimetrackingfordate() != null) {
			Date newDate = timetracking_EntryInstnace.getTimetrackingfordate();
			timetracking_EntryInstnace.setTraveltoRangeFrom(DateUtils.changeDateKeepTime(timetracking_EntryInstnace.getTraveltoRangeFrom(), newDate, 07, 30));
			timetracking_EntryInstnace.setTraveltoRangeTo(DateUtils.changeDateKeepTime(timetracking_EntryInstnace.getTraveltoRangeTo(), newDate, 9, 00));
			timetracking_EntryInstnace.setWorkrangeRangeFrom(DateUtils.changeDateKeepTime(timetracking_EntryInstnace.getWorkrangeRangeFrom(), newDate, 9, 00));
			timetracking_EntryInstnace.setWorkrangeRangeTo(DateUtils.changeDateKeepTime(timetracking_EntryInstnace.getWorkrangeRangeTo(), newDate, 16, 00));
			timetracking_EntryInstnace.setTravelbackRangeFrom(DateUtils.changeDateKeepTime(timetracking_EntryInstnace.getTravelbackRangeFrom(), newDate, 16, 00));
			timetracking_EntryInstnace.setTravelbackRangeTo(DateUtils.changeDateKeepTime(timetracking_EntryInstnace.getTravelbackRangeTo(), newDate, 17, 30));
		}
		return timetracking_EntryInstnace;
	}

	/* calculates and sets the entry's daily allowance */
	public TIMETRACKING_Entry calculateDailyAllowance(TIMETRACKING_Entry timetracking_EntryInstnace) {
		// The eligibility check must run first. It fills missing travel start and end times on the
		// entry, and the border splits below read those filled values. When it fails, the stored
		// durations and country rates keep their previous values.
		if (eligableForAllowance(timetracking_EntryInstnace) == true) {
			// reset the stored durations - calculation parts will add itself if applicable
			timetracking_EntryInstnace.setDailyallowance_duration_departure(0f);
			timetracking_EntryInstnace.setDailyallowance_duration_destination(0f);

			// get the departure country and it's rate 
			TIMETRACKING_DailyAllowance timetracking_DailyAllowanceInstance_Country1 = getDailyAllowanceRateForAddress(timetracking_EntryInstnace.getTravelfromAddress());
			// A country rate is only overwritten when a rate is found. Otherwise the earlier value
			// stays on the entry.
			if (timetracking_DailyAllowanceInstance_Country1 != null) {
				timetracking_EntryInstnace.setDailyallowance_country_departure(timetracking_DailyAllowanceInstance_Country1.getAllowanceFee());
			}
			// get the destination country and it's rate
			TIMETRACKING_DailyAllowance timetracking_DailyAllowanceInstance_Country2 = getDailyAllowanceRateForAddress(timetracking_EntryInstnace.getTraveltoAddress());
			if (timetracking_DailyAllowanceInstance_Country2 != null) {
				timetracking_EntryInstnace.setDailyallowance_country_destination(timetracking_DailyAllowanceInstance_Country2.getAllowanceFee());
			}

			// calculate the time in departure and destination country
			Float durationDeparture = 0f;
			Float durationDestination = 0f;
			// Both durations stay 0 unless both rates are found. The countries are compared by the
			// ids of their allowance records, so two countries that resolve to the same record
			// count as one country.
			if( 
					timetracking_DailyAllowanceInstance_Country1 != null &&
					timetracking_DailyAllowanceInstance_Country2 != null 
				) {
				// check if both countries are different, else it could be that the user will travel to another city, still without crossing border in the country
				if(!timetracking_DailyAllowanceInstance_Country1.getId().equals(timetracking_DailyAllowanceInstance_Country2.getId())) {
					// no border time is given
					if(
							timetracking_EntryInstnace.getTraveltoBordercrossing() == null &&
							timetracking_EntryInstnace.getTravelbackBordercrossing() == null
						) {
						// With no border crossing, the whole trip from travel start to return end
						// counts as destination time, and departure stays 0.
						durationDestination = DateUtils.getDurationInMins(timetracking_EntryInstnace.getTraveltoRangeFrom(), timetracking_EntryInstnace.getTravelbackRangeTo());
					} 
					// border time for traveling there is given but not for traveling back
					else if(
							timetracking_EntryInstnace.getTraveltoBordercrossing() != null &&
							timetracking_EntryInstnace.getTravelbackBordercrossing() == null
					) {
						// Example: start 07:30, border 08:30 and return end 17:30 give 60
						// departure minutes and 540 destination minutes.
						durationDeparture = DateUtils.getDurationInMins(timetracking_EntryInstnace.getTraveltoRangeFrom(), timetracking_EntryInstnace.getTraveltoBordercrossing());
						durationDestination = DateUtils.getDurationInMins(timetracking_EntryInstnace.getTraveltoBordercrossing(), timetracking_EntryInstnace.getTravelbackRangeTo());					
					}
					// border time for traveling back is given but not for traveling to
					else if(
							timetracking_EntryInstnace.getTraveltoBordercrossing() == null &&
							timetracking_EntryInstnace.getTravelbackBordercrossing() != null
						) {
						// With only the return crossing, time after it counts as departure and
						// everything before it counts as destination.
						durationDeparture = DateUtils.getDurationInMins(timetracking_EntryInstnace.getTravelbackBordercrossing(), timetracking_EntryInstnace.getTravelbackRangeTo());
						durationDestination = DateUtils.getDurationInMins(timetracking_EntryInstnace.getTraveltoRangeFrom(), timetracking_EntryInstnace.getTravelbackBordercrossing());
					} 
					// border time for both times given
					else {
						// Departure is the outbound leg up to the border plus the return leg after
						// the border. Destination is the span between the two crossings. Example:
						// 07:30, 08:30, 16:30 and 17:30 give 120 departure minutes and 480
						// destination minutes.
						durationDeparture = DateUtils.getDurationInMins(timetracking_EntryInstnace.getTraveltoRangeFrom(), timetracking_EntryInstnace.getTraveltoBordercrossing());
						durationDestination = DateUtils.getDurationInMins(timetracking_EntryInstnace.getTraveltoBordercrossing(), timetracking_EntryInstnace.getTravelbackBordercrossing());
						durationDeparture += DateUtils.getDurationInMins(timetracking_EntryInstnace.getTravelbackBordercrossing(), timetracking_EntryInstnace.getTravelbackRangeTo());
					}
										
				} 
				// it could be that the user will travel to another city in the country, still without crossing border in the country
				else {
					// Within one country, the whole trip counts as departure time and destination
					// stays 0. Without both trip ends, the duration stays 0.
					if(
							timetracking_EntryInstnace.getTraveltoRangeFrom() != null &&
							timetracking_EntryInstnace.getTravelbackRangeTo() != null
						) {
						durationDeparture = DateUtils.getDurationInMins(timetracking_EntryInstnace.getTraveltoRangeFrom(), timetracking_EntryInstnace.getTravelbackRangeTo());
					}					
				}
			} 
			else {
				
				// Only a missing departure rate is reported. The country name is used when known,
				// otherwise a fixed label.
				if(timetracking_DailyAllowanceInstance_Country1 == null ) {
					if(
							timetracking_EntryInstnace.getTravelfromAddress() != null &&
							timetracking_EntryInstnace.getTravelfromAddress().getCountry() != null
					) {
						CockpitLogging.addWarning("TIMETR0000007", new String[] { timetracking_EntryInstnace.getTravelfromAddress().getCountry().getObjname() }); /* {0}Es wurde f√ºr das Reiseland keine zustehende Tagespauschale konfiguriert, bitte wenden Sie sich an Ihren Administrator.*/
					} 
					else {
						CockpitLogging.addWarning("TIMETR0000007", new String[] { "Abreiseland" });
					}
				}
			}

			// round up time from 1st X-minutes
			if(durationDeparture > 0) {
				// Zero durations skip rounding, so an unused side stays exactly 0.
				durationDeparture = DateUtils.roundUpTo(durationDeparture, 60);						
			}
			if(durationDestination > 0) {
				durationDestination = DateUtils.roundUpTo(durationDestination, 60);
			}
			
			// set the stored durations
			timetracking_EntryInstnace.setDailyallowance_duration_departure(durationDeparture);
			timetracking_EntryInstnace.setDailyallowance_duration_destination(durationDestination);
		}
		return timetracking_EntryInstnace;
	}

	/* gets the daily allowance rate for a given address */
	public TIMETRACKING_DailyAllowance getDailyAllowanceRateForAddress(CRM_Address crm_AddressInstnace) {
		// A null address returns null without a warning. An address without a country logs a
		// warning and returns null.
		TIMETRACKING_DailyAllowance timetracking_DailyAllowanceInstance = null;
		if(crm_AddressInstnace != null) {
			if( crm_AddressInstnace.getCountry() != null ) {
				timetracking_DailyAllowanceInstance = getDailyAllowanceRateForCountry(crm_AddressInstnace.getCountry());
			} 
			else {
				CockpitLogging.addWarning("TIMETR0000004", new String[] { crm_AddressInstnace.getObjname() }); /* {0}Es wurde keine Land in der Adresse hinterlegt, bitte wÃ¤hlen Sie Ã¼ber das Editieren der Adresse das zustehende Land.*/
			}
		}
		return timetracking_DailyAllowanceInstance;
	}

	/* gets the daily allowance rate for a given country */
	public TIMETRACKING_DailyAllowance getDailyAllowanceRateForCountry(GEO_Country geo_CountryInstance) {
		TIMETRACKING_DailyAllowance timetracking_DailyAllowanceInstance = null;
		if( geo_CountryInstance != null && geo_CountryInstance.getId() != null ) {
			// Every allowance record is loaded on each call and scanned in list order. The first
			// record whose destination country id matches wins, and records without one are
			// skipped. A null country or country id returns null.
			List<TIMETRACKING_DailyAllowance> timetracking_DailyAllowanceList = tIMETRACKING_DailyAllowanceRepository.find();
			for(TIMETRACKING_DailyAllowance timetracking_DailyAllowanceListItem : timetracking_DailyAllowanceList) {
				if(StringUtils.isNotEmpty(timetracking_DailyAllowanceListItem.getDestinationCountryId())) {
					if( timetracking_DailyAllowanceListItem.getDestinationCountryId().equals(geo_CountryInstance.getId()) ) {
						timetracking_DailyAllowanceInstance = timetracking_DailyAllowanceListItem;
						break;
					}					
				}
			}									
		}
		return timetracking_DailyAllowanceInstance;
	}

	
	
	/* checks if the entry is eligible for an daily allowance */
	public boolean eligableForAllowance(TIMETRACKING_Entry timetracking_EntryInstnace) {

		// A null entry is never eligible and is left untouched. Otherwise this check writes travel
		// ranges, travel time, work time, the overnight flag, addresses and chargeable time onto
		// the entry.
		if (timetracking_EntryInstnace == null) {return false;}

		Boolean eligableForAllowance = null;
		boolean travelOvernight = (timetracking_EntryInstnace.getTravelOvernight() != null ? timetracking_EntryInstnace.getTravelOvernight() : false);
		Integer chargeableTime = 0;

		// Only for activities flagged to calculate the allowance, a missing travel start or return
		// end falls back to the work range. An entry with only a work range then matches the
		// second okay case below.
		if(
				timetracking_EntryInstnace.getProjectActivity() != null &&
				timetracking_EntryInstnace.getProjectActivity().getCalculateAllowanceFee() != null &&
				timetracking_EntryInstnace.getProjectActivity().getCalculateAllowanceFee() == true && 
				timetracking_EntryInstnace.getProjectActivity().getCalculateAllowanceFee() == true
			) {
			if (timetracking_EntryInstnace.getTraveltoRangeFrom() == null) {
				timetracking_EntryInstnace.setTraveltoRangeFrom(timetracking_EntryInstnace.getWorkrangeRangeFrom());
			}
			if (timetracking_EntryInstnace.getTravelbackRangeTo() == null) {
				timetracking_EntryInstnace.setTravelbackRangeTo(timetracking_EntryInstnace.getWorkrangeRangeTo());				
			}					
		}
		if (eligableForAllowance == null) {
			// "okay cases" - all travel times given, only the start of travel to and the end of travel back given,
			// or only the travel to range given
			if( 
					timetracking_EntryInstnace.getTraveltoRangeFrom() != null && 
					timetracking_EntryInstnace.getTraveltoRangeTo() != null && 
					timetracking_EntryInstnace.getTravelbackRangeFrom() != null && 
					timetracking_EntryInstnace.getTravelbackRangeTo() != null 
					||
					timetracking_EntryInstnace.getTraveltoRangeFrom() != null && 
					timetracking_EntryInstnace.getTraveltoRangeTo() == null && 
					timetracking_EntryInstnace.getTravelbackRangeTo() != null && 
					timetracking_EntryInstnace.getTravelbackRangeFrom() == null 
					||
					timetracking_EntryInstnace.getTraveltoRangeFrom() != null && 
					timetracking_EntryInstnace.getTraveltoRangeTo() != null && 
					timetracking_EntryInstnace.getTravelbackRangeFrom() == null && 
					timetracking_EntryInstnace.getTravelbackRangeTo() == null 
			) {
				eligableForAllowance = true;
			}
			
			// problematic case 1 - only the start of the trip is given, the trip is treated as overnight
			else if( 
					timetracking_EntryInstnace.getTraveltoRangeFrom() != null && 
					timetracking_EntryInstnace.getTraveltoRangeTo() == null && 
					timetracking_EntryInstnace.getTravelbackRangeFrom() == null && 
					timetracking_EntryInstnace.getTravelbackRangeTo() == null 
			) {
				timetracking_EntryInstnace.setTravelbackRangeTo(DateUtils.getMidnightPM(timetracking_EntryInstnace.getTraveltoRangeFrom())); // travel back ends midnight
				eligableForAllowance = true;
				travelOvernight = true;
			}
			
			// problematic case 2 - only the arrival at the destination is given, the trip is treated as overnight
			else if ( 
					timetracking_EntryInstnace.getTraveltoRangeFrom() == null && 
					timetracking_EntryInstnace.getTraveltoRangeTo() != null && 
					timetracking_EntryInstnace.getTravelbackRangeFrom() == null && 
					timetracking_EntryInstnace.getTravelbackRangeTo() == null 
					) {

				timetracking_EntryInstnace.setTraveltoRangeFrom(DateUtils.getMidnightAM(timetracking_EntryInstnace.getTraveltoRangeTo())); // travel starts midnight
				eligableForAllowance = true;
				travelOvernight = true;
			}
			else {
				// The traveling information is not completely maintained.
				CockpitLogging.addWarning("TIMETR0000002", new String[] { });
			}
			
			// calculate the work time 
			calculateWorkTime(timetracking_EntryInstnace);			
			
			// calculate the travel time
			Float duration = 0f;
			// Incomplete travel data only logs a warning; work, travel and chargeable time are
			// still written. Travel time sums both legs without the gap between them: 07:30–09:00
			// plus 16:00–17:30 gives 180.
			duration = duration + DateUtils.getDurationInMins(timetracking_EntryInstnace.getTraveltoRangeFrom(), timetracking_EntryInstnace.getTraveltoRangeTo());
			duration = duration + DateUtils.getDurationInMins(timetracking_EntryInstnace.getTravelbackRangeFrom(), timetracking_EntryInstnace.getTravelbackRangeTo());
			timetracking_EntryInstnace.setTraveltime(Math.round(duration));
			
			// verify the eligibility
			if(eligableForAllowance != null && eligableForAllowance == true) {
				
				// verify the data
				CRM_Address fallbackAddress = null;
				CRM_Address travelFromAddress = null;
				CRM_Address travelBackAddress = null;
				CRM_Address travelToAddress = null;
				if(timetracking_EntryInstnace.getTravelfromAddress() != null) {
					travelFromAddress = timetracking_EntryInstnace.getTravelfromAddress();
				} 
				else {
					travelFromAddress = fallbackAddress;
					timetracking_EntryInstnace.setTravelfromAddress(travelFromAddress);
				}
				// A missing destination falls back to the business case's delivery address, which
				// is also stored on the entry.
				if(timetracking_EntryInstnace.getTraveltoAddress() != null) {
					travelToAddress = timetracking_EntryInstnace.getTraveltoAddress();
				} 
				else if( 
							timetracking_EntryInstnace.getBusinesscase() != null && 
							timetracking_EntryInstnace.getBusinesscase().getDeliveryaddress() != null 
					) {
						travelToAddress = timetracking_EntryInstnace.getBusinesscase().getDeliveryaddress();
						timetracking_EntryInstnace.setTraveltoAddress(travelToAddress);
				} 

				if(timetracking_EntryInstnace.getTravelbacktoAddress() != null) {
					travelBackAddress = timetracking_EntryInstnace.getTravelbacktoAddress();
				} 
				else {
					travelBackAddress = fallbackAddress;
					timetracking_EntryInstnace.setTravelbacktoAddress(travelBackAddress);
				}
				
				// set if user did travel overnight
				timetracking_EntryInstnace.setTravelOvernight(travelOvernight);
							
				// calculate chargeable time or flag for other review
				if(timetracking_EntryInstnace.getChargeability() != null) {
					duration = 0f;
					// Chargeability values other than the two handled here leave the chargeable
					// time at 0.
					switch (timetracking_EntryInstnace.getChargeability()) {
					// The break duration is subtracted as minutes from the minute span, and the
					// result is rounded.
					case WDFULLYCHARGEABLE:
						// workday is chargeable
						// 1st: work range from - work range to
						duration = DateUtils.getDurationInMins(timetracking_EntryInstnace.getWorkrangeRangeFrom(), timetracking_EntryInstnace.getWorkrangeRangeTo());
						if(timetracking_EntryInstnace.getBreakduration() != null ) {
							duration = duration - timetracking_EntryInstnace.getBreakduration();
						}
						chargeableTime = Math.round(duration);
						break;
						
					// Overnight trips count from travel start to work end and leave out the return
					// leg: 07:30 to 16:00 with a 30-minute break gives 480. Otherwise the count
					// runs from travel start to return end: 07:30 to 17:30 minus 30 gives 570.
					case WDTDFULLYCHARGEABLE:
						// workday and the traveling time to arrive and return the trip is chargeable
						if(travelOvernight == true) {
							// 1st: traveltime from - work range to
							duration = DateUtils.getDurationInMins(timetracking_EntryInstnace.getTraveltoRangeFrom(), timetracking_EntryInstnace.getWorkrangeRangeTo());
							if(timetracking_EntryInstnace.getBreakduration() != null ) {
								duration = duration - timetracking_EntryInstnace.getBreakduration();
							}
							chargeableTime = Math.round(duration);
						}
						else {
							// 1st: traveltime from - traveltime to
							duration = DateUtils.getDurationInMins(timetracking_EntryInstnace.getTraveltoRangeFrom(), timetracking_EntryInstnace.getTravelbackRangeTo());
							if(timetracking_EntryInstnace.getBreakduration() != null ) {
								duration = duration - timetracking_EntryInstnace.getBreakduration();
							}
							chargeableTime = Math.round(duration);
						}
						break;
					}					
				}
				
				// Chargeable time computed above is kept even when a missing address makes the
				// entry ineligible.
				if ((travelFromAddress == null) || (travelToAddress == null) || (travelBackAddress == null)) {
					//"The traveling information is not completely maintained."
					eligableForAllowance = false;
					CockpitLogging.addWarning("TIMETR0000001", new String[] { });
				}
			}
			else {
				// still calculate the chargeable time
				if(timetracking_EntryInstnace.getChargeability() != null) {
					duration = 0f;
					switch (timetracking_EntryInstnace.getChargeability()) {
					// Without an allowance, both chargeability modes count only the work range
					// minus the break.
					case WDFULLYCHARGEABLE:
					case WDTDFULLYCHARGEABLE:
						// without allowance only the work range is chargeable
						duration = DateUtils.getDurationInMins(timetracking_EntryInstnace.getWorkrangeRangeFrom(), timetracking_EntryInstnace.getWorkrangeRangeTo());
						if(timetracking_EntryInstnace.getBreakduration() != null ) {
							duration = duration - timetracking_EntryInstnace.getBreakduration();
						}
						chargeableTime = Math.round(duration);
						break;
					}					
				}

			}
		}
		// Chargeable time is always written, as 0 when nothing above set it.
		timetracking_EntryInstnace.setChargeabletime(chargeableTime);
		if(eligableForAllowance == null) {
			eligableForAllowance = false;
		}
		return eligableForAllowance;
	}
	
	/* calculates the difference of work range and the breakduration */
	public boolean calculateWorkTime(ITIMETRACKING_Attendance entry) {
		boolean calculated = false;
		// Returns false only for a null entry. Otherwise work time is always written.
		if(entry != null) {
			Date workRangeFrom = entry.getWorkrangeRangeFrom(); 
			Date workRangeTo = entry.getWorkrangeRangeTo();
			// when the work is not yet done, and a start time is set for the current day, use the current time as workrange end time
			if( workRangeTo == null 
				&& STATE_statusgroup.INPROGRESS.equals(entry.getCurrentstategroup())
				&& DateUtils.isSameDay(workRangeFrom, DateUtils.now()) ) {
					// Work time for a running entry of today grows on each call, because the end
					// is read from the current time.
					workRangeTo = DateUtils.now();
			}
			Float duration = DateUtils.getDurationInMins(workRangeFrom, workRangeTo);
			if(entry.getBreakduration() != null ) {
				duration = duration - entry.getBreakduration();
			}

			// Minutes between the range ends minus the break, rounded. For example, 09:00–16:00
			// with a 30-minute break gives 390.
			entry.setWorktime(Math.round(duration));
			calculated = true;
		}
		return calculated;
	}
	

}
