// Stand-in for the JATMI FML32 buffer: fields by int id, each with its occurrences.
package weblogic.wtc.jatmi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

public class TypedFML32 implements Serializable {

	private final Map<Integer, List<Object>> fields = new LinkedHashMap<>();

	// Sets one occurrence, adding empty ones before it as needed
	public void Fchg(int fieldid, int occurrence, Object value) {
		List<Object> occurrences = fields.computeIfAbsent(fieldid, id -> new ArrayList<>());
		while (occurrences.size() <= occurrence) {
			occurrences.add(null);
		}
		occurrences.set(occurrence, value);
	}

	public Object Fget(int fieldid, int occurrence) {
		List<Object> occurrences = fields.get(fieldid);
		if (occurrences == null || occurrence >= occurrences.size() || occurrences.get(occurrence) == null) {
			// A missing or unset occurrence throws NoSuchElementException in this stub, whereas
			// the JATMI buffer signals it with an Ferror.
			throw new NoSuchElementException("No occurrence " + occurrence + " of field " + fieldid);
		}
		return occurrences.get(occurrence);
	}

	public Set<Integer> fieldIds() {
		return fields.keySet();
	}
}
