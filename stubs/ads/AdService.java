/*
 * Stand-in for an ad service (an outside service that is not part of this project). It fetches
 * and shows no ads: it shows a plain placeholder note where an ad would appear.
 */
package ads;

import android.content.Context;
import android.widget.Toast;

public final class AdService {
	private AdService() {
	}

	public static void show(Context context) {
		Toast.makeText(context, "Advertisement", Toast.LENGTH_SHORT).show();
	}
}
