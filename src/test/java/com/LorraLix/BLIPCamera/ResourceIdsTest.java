/*
 * Scans every .java file under src/main/java for reads of constants on the ten holder classes and
 * loads each constant's int value by reflection. It then checks, through Robolectric's Resources,
 * that the id resolves to a resource of the holder's type whose entry name equals the constant's
 * name. Mismatches are collected rather than failing at the first, so one run reports every wrong
 * constant. A last check compares a styleable array with R's.
 */
package com.LorraLix.BLIPCamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.LorraLix.CustomView.resource.Styleable;

/** Every id constant the Java code reads names the resource of that name and type. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {
	/**
	 * Pairs each holder's simple name, loaded from the Base package, with the resource type its
	 * constants must name.
	 */
	private static final String[][] HOLDERS = { { "StringResIds", "string" }, { "IdResources", "id" },
			{ "ArrayResources", "array" }, { "BoolResources", "bool" }, { "DimenResources", "dimen" },
			{ "AnimResources", "anim" }, { "MenuResources", "menu" }, { "XmlResIds", "xml" },
			{ "DrawableRes", "drawable" }, { "LayoutIds", "layout" } };

	@Test
	public void everyConstantReadNamesItsResource() throws Exception {
		Map<String, String> types = new TreeMap<>();
		for (String[] holder : HOLDERS) {
			types.put(holder[0], holder[1]);
		}
		// Group 1 is the holder and group 2 the field, as in IdResources.IDET_PASSWORD; the
		// leading word boundary stops a longer class name that ends in a holder name from
		// matching.
		Pattern use = Pattern.compile("\\b(" + String.join("|", types.keySet()) + ")\\.(\\w+)");
		Map<String, Integer> read = new TreeMap<>();
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
				Matcher m = use.matcher(new String(Files.readAllBytes(file), "UTF-8"));
				while (m.find()) {
					Class<?> holder = Class.forName("com.LorraLix.BLIPCamera.Base." + m.group(1));
					try {
						// getInt(null) reads the static value; keying a TreeMap by holder and
						// field merges repeated reads and sorts the report.
						read.put(m.group(1) + "." + m.group(2), holder.getField(m.group(2)).getInt(null));
					} catch (NoSuchFieldException inComment) {
						// code that compiles reads only existing fields
					}
				}
			}
		}
		// Keeps the test from passing vacuously when the relative path finds no sources, as
		// happens when the working directory is not the module root.
		assertTrue(read.size() > 200);
		Resources res = TestSupport.context().getResources();
		List<String> wrong = new ArrayList<>();
		for (Map.Entry<String, Integer> e : read.entrySet()) {
			String holder = e.getKey().substring(0, e.getKey().indexOf('.'));
			String name = e.getKey().substring(holder.length() + 1);
			String found;
			try {
				// The type and entry name are joined into the same form as the expected value, for
				// example id/IDET_PASSWORD.
				found = res.getResourceTypeName(e.getValue()) + "/" + res.getResourceEntryName(e.getValue());
			} catch (Resources.NotFoundException ex) {
				// An id that names no resource is reported instead of aborting the loop.
				found = "nothing";
			}
			if (!found.equals(types.get(holder) + "/" + name)) {
				wrong.add(e.getKey() + " -> " + found);
			}
		}
		// Comparing with an empty list prints every wrong constant in the failure message.
		assertEquals(new ArrayList<String>(), wrong);
		assertArrayEquals(R.styleable.TwoEdittextPreference, Styleable.TwoEdittextPreference);
	}
}
