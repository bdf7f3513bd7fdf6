/*
 * Opens the customer screen with a master-file row in the EXTRA_MESSAGE extra and checks both what
 * it shows and what its update button writes. A customer's details file is named after the address
 * plus .txt. It holds name, phone, address, city, state, zip, day flags and status, then tips up
 * to a Complaints: line and complaints after that line. Updating rewrites that file under the new
 * address, deletes the old one, replaces the customer's master row in place, shows a toast and
 * finishes the screen.
 */
package com.bridenor.paperrouteaidlite;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CustomerActivityTest extends RouteAidTest {
    private static final String ELM = ",0111110,1 Elm St,39.1,-84.5,gate,06:30,3,";
    private static final String OAK = ",1111111,2 Oak Ave,39.2,-84.6,dog,00:00,1,";

    private static CustomerActivity open(String row) {
        Intent intent = new Intent("com.bridenor.paperrouteaidlite.CustomerActivity")
                .putExtra(MapFragment.EXTRA_MESSAGE, row);
        return Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
    }

    private static String text(CustomerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCustomerAndUpdateWritesDetailsAndMasterRow() throws Exception {
        write("master_file.txt", OAK, ELM);
        write("1 Elm St.txt", "Ann Lee", "555-0100", "1 Elm St", "Springfield", "IL", "62701", "0111110", "",
                "good tipper", "Complaints:", "late once");
        CustomerActivity activity = open(ELM);

        assertEquals("1 Elm St", text(activity, R.id.tvText1));
        assertEquals("Ann Lee", text(activity, R.id.etName));
        assertEquals("555-0100", text(activity, R.id.etPhoneNumber));
        assertEquals("Springfield", text(activity, R.id.etCity));
        assertEquals("62701", text(activity, R.id.etZip));
        assertEquals("06:30", text(activity, R.id.ETTime));
        assertEquals("gate", text(activity, R.id.etTag));
        // The row's flags 0111110 start with Sunday, so Sunday is unchecked and Friday is checked.
        assertFalse(((CheckBox) activity.findViewById(R.id.etSun)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.etFri)).isChecked());
        assertFalse(((ToggleButton) activity.findViewById(R.id.tbVac)).isChecked());
        // Colour number 3 in the row selects White in the spinner.
        assertEquals("White", ((Spinner) activity.findViewById(R.id.spColor)).getSelectedItem());
        assertEquals("good tipper", ((ListView) activity.findViewById(R.id.lvTips)).getAdapter().getItem(0));
        assertEquals("late once", ((ListView) activity.findViewById(R.id.lvComplaints)).getAdapter().getItem(0));

        type(activity, R.id.etAddress, "1 Elm Street");
        type(activity, R.id.etTips, "cash at Christmas");
        type(activity, R.id.etComplaints, "wet paper");
        // Clicking Saturday flips the last flag, turning 0111110 into 0111111; the toggle sets the
        // status to Vac, and spinner position 6 becomes colour number 6 in the row.
        activity.findViewById(R.id.etSat).performClick();
        activity.findViewById(R.id.tbVac).performClick();
        ((Spinner) activity.findViewById(R.id.spColor)).setSelection(6);
        // Temp files left over from an earlier failed save must not stop this save.
        write("tmpfile.txt", "left by a failed save");
        write("tmplog.txt", "left by a failed save");
        activity.findViewById(R.id.btnUpdateCust).performClick();

        // The new tip follows the old one before Complaints:, and the new complaint follows the
        // old complaint.
        assertEquals(rows("Ann Lee", "555-0100", "1 Elm Street", "Springfield", "IL", "62701", "0111111", "Vac",
                "good tipper", "cash at Christmas", "Complaints:", "late once", "wet paper"), read("1 Elm Street.txt"));
        assertFalse(new File(dir, "1 Elm St.txt").exists());
        // Only the edited row changes, and it keeps its place after OAK along with its
        // coordinates, tag and time.
        assertEquals(rows(OAK, "Vac,0111111,1 Elm Street,39.1,-84.5,gate,06:30,6,"), read("master_file.txt"));
        assertEquals("updated customer information", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCustomerWithoutDetailsGetsThemAndACommaKeepsTheOldAddressAndTag() throws Exception {
        write("master_file.txt", OAK);
        // No 2 Oak Ave.txt exists, so the detail fields start empty while the colour still comes
        // from the row's number 1, Red.
        CustomerActivity activity = open(OAK);
        assertEquals("", text(activity, R.id.etName));
        assertEquals("Red", ((Spinner) activity.findViewById(R.id.spColor)).getSelectedItem());

        type(activity, R.id.etName, "Bo");
        // The address and tag both contain commas, which would split the comma-separated row, so
        // the old address and tag are kept and the master row stays as OAK. The details file is
        // still written with the typed name.
        type(activity, R.id.etAddress, "2 Oak Ave, Apt 1");
        type(activity, R.id.etTag, "big, dog");
        activity.findViewById(R.id.btnUpdateCust).performClick();

        assertEquals(rows("Bo", "", "2 Oak Ave", "", "", "", "1111111", "", "Complaints:"), read("2 Oak Ave.txt"));
        assertEquals(rows(OAK), read("master_file.txt"));
    }

    @Test
    public void anAddressWithASlashKeepsItsDetailsInTheRouteFolder() throws Exception {
        write("master_file.txt", OAK);
        CustomerActivity activity = open(OAK);
        type(activity, R.id.etName, "Bo");
        type(activity, R.id.etAddress, "2 1/2 Oak Ave");
        activity.findViewById(R.id.btnUpdateCust).performClick();

        // The new address contains a slash; reopening with the rewritten row and finding the name
        // Bo shows that the details can be found again under that address.
        String moved = ",1111111,2 1/2 Oak Ave,39.2,-84.6,dog,00:00,1,";
        assertEquals(rows(moved), read("master_file.txt"));
        assertEquals("Bo", text(open(moved), R.id.etName));
    }
}
