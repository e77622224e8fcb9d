/*
 * Walks the nested classes of both R classes by reflection and, for each int field, asks the
 * resources for its type and entry name, requiring "type/field". Fields whose id has no resource
 * are skipped, and at least 151 matches are required so a run that skips almost everything fails.
 */
package com.dalnevel.mxprovisualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The committed R classes stay true: each resource written has the id that its R field gives. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	@Test
	public void everyWrittenResourceHasTheIdOfItsField() throws Exception {
		Resources resources = RuntimeEnvironment.getApplication().getResources();
		int written = 0;
		for(Class<?> r : new Class<?>[] {R.class, com.dalnevel.custom.R.class}) {
			for(Class<?> type : r.getClasses()) {
				for(Field field : type.getFields()) {
					// Skips array fields and styleable, whose ints are attribute indices rather
					// than resource ids.
					if(field.getType() != int.class || type.getSimpleName().equals("styleable")) {
						continue;
					}
					int id = field.getInt(null);
					String name;
					try {
						name = resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id);
					} catch(Resources.NotFoundException absent) {
						continue;
					}
					assertEquals(type.getSimpleName() + "/" + field.getName(), name);
					written++;
				}
			}
		}
		// Requires over 150 matches so the check cannot pass by skipping nearly every field.
		assertTrue(written > 150);
	}
}
