/*
 * Checks that a comma-separated customer row is parsed and printed back, and that day codes expand
 * into seven flags starting with Sunday. It also checks that a bad number ends parsing while
 * keeping the fields read before it.
 */
package com.bridenor.paperrouteaidlite;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CustomerTest {

    @Test
    public void aRowIsReadAndWrittenBack() {
        Customer customer = new Customer("Vac,d5,1 Elm St,39.1,-84.5,gate,06:30,2,");
        assertEquals("Vac", customer.getStatus());
        assertEquals(new LatLng(39.1, -84.5), customer.getLocation());
        assertEquals("Vac,0111110,1 Elm St,39.1,-84.5,gate,06:30,2,", customer.toString());
        // A blank time prints as 00:00 and a blank colour as 1, and the code full becomes all
        // seven days.
        assertEquals(",1111111,2 Oak Ave,39.2,-84.6,,00:00,1,",
                new Customer(",full,2 Oak Ave,39.2,-84.6,,,,").toString());
    }

    @Test
    public void scheduleCodesExpandToOneFlagADay() {
        // Letter codes are matched without regard to case, a seven-digit string passes through
        // unchanged, and null means every day.
        String[][] codes = {{"tw", "1000111"}, {"TFSS", "1000111"}, {"st", "1000100"}, {"so", "1000000"},
                {"d5", "0111110"}, {"D6", "0111111"}, {"full", "1111111"}, {"0010000", "0010000"},
                {null, "1111111"}};
        for (String[] code : codes) {
            Customer customer = new Customer();
            customer.setSchedule(code[0]);
            assertEquals(code[0], code[1], customer.getSchedule());
        }
    }

    @Test
    public void aRowWithABadNumberKeepsTheFieldsBeforeIt() {
        Customer customer = new Customer(",full,1 Elm St,north,-84.5,gate,06:30,2,");
        assertEquals("1 Elm St", customer.getAddress());
        assertEquals("1111111", customer.getSchedule());
        // Latitude north fails to parse, so the location and the later time field both stay null.
        assertNull(customer.getLocation());
        assertNull(customer.getTime());
    }
}
