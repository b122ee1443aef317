/*
 * Checks two rules of the report model. First, a control's Name must be unique across the whole
 * report, and a refused name throws DuplicatePropertyValueException and leaves the old value.
 * Second, a PropertyModel tells its listeners and change tracker nothing when a property is first
 * set, only when a value is replaced.
 */
package sg.com.telmezo.reportwriter.xml;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import sg.com.telmezo.reportwriter.util.ChangeTracker;

public class PropertyModelTest
{
	@Test
	public void nameAlreadyTakenInTheReportIsRefused() throws Exception
	{
		IModel report = ModelFactory.getModel("Report Template");
		ModelFactory.setCurrentReport(report);
		// The labels are made after the report is current, and getModel names them Label0 and
		// Label1 in turn.
		IModel first = ModelFactory.getModel("Label");
		IModel second = ModelFactory.getModel("Label");
		assertEquals("Label0", first.getPropertyValue("Name"));
		assertEquals("Label1", second.getPropertyValue("Name"));
		// The two labels sit in different sections, so the uniqueness check has to span the
		// report, not one section.
		report.getModel("Detail").addModel("Label0", first);
		report.getModel("Page Header").addModel("Label1", second);

		try
		{
			second.setPropertyValue("Name", "Label0");
			fail("duplicate name accepted");
		}
		catch (DuplicatePropertyValueException expected)
		{
		}
		// The refused value did not stick; the model keeps Label1.
		assertEquals("Label1", second.getPropertyValue("Name"));
		// its own name and a free one pass; a property outside the unique keys is never checked
		second.setPropertyValue("Name", "Label1");
		second.setPropertyValue("Name", "Title");
		second.setPropertyValue("Caption", "Label0");
		assertEquals("Title", second.getPropertyValue("Name"));
	}

	@Test
	public void onlyReplacingAValueFiresEventsAndMarksTheTracker() throws Exception
	{
		PropertyModel model = new PropertyModel();
		model.addProperty("Model Name", "Label");
		final List events = new ArrayList();
		final List marks = new ArrayList();
		ModelPropertyChangeListener listener = new ModelPropertyChangeListener()
		{
			public void propertyChanged(ModelPropertyChangeEvent event)
			{
				events.add(event.getSource() + " " + event.getPropertyName() + "=" + event.getValue());
			}
		};
		model.addModelPropertyChangeListener(listener);
		model.setChangeTracker(new ChangeTracker()
		{
			public void markChanged(boolean changed)
			{
				marks.add(Boolean.valueOf(changed));
			}
		});

		// Both values fill properties that were not set yet, so neither listeners nor the tracker
		// hear of them.
		model.setPropertyValue("Caption", "a");
		model.setHiddenPropertyValue("Count", "0");
		assertEquals(0, events.size());
		assertEquals(0, marks.size());

		model.setPropertyValue("Caption", "b");
		model.setHiddenPropertyValue("Count", "1");
		assertEquals(2, events.size());
		assertEquals(model + " Caption=b", events.get(0));
		assertEquals(model + " Count=1", events.get(1));
		// Both replacements fire an event, but only the visible Caption change marks the tracker;
		// the hidden Count change does not.
		assertEquals(1, marks.size());

		model.removeModelPropertyChangeListener(listener);
		model.setPropertyValue("Caption", "c");
		assertEquals(2, events.size());
		// Removing the listener stops the events, yet the tracker is still marked, since it is
		// held apart from the listeners.
		assertEquals(2, marks.size());
	}
}
