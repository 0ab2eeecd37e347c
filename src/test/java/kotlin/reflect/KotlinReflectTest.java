/*
 * Tests kotlin.reflect pieces from Java: the name of a generic array type and its equality with
 * the JVM's own type, casts through a KClass, and the qualified name of String.
 */
package kotlin.reflect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.List;

import org.junit.jupiter.api.Test;

import kotlin.jvm.JvmClassMappingKt;

class KotlinReflectTest {

	/**
	 * The field is declared only so that reflection can return a real GenericArrayType for
	 * List<String>[].
	 */
	static List<String>[] listArray;

	private final KClass<String> stringClass = JvmClassMappingKt.getKotlinClass(String.class);

	@Test
	void genericArrayTypeIsNamedAfterItsElementType() throws Exception {
		GenericArrayType field = (GenericArrayType) getClass().getDeclaredField("listArray").getGenericType();
		Type listOfString = field.getGenericComponentType();
		GenericArrayTypeImpl type = new GenericArrayTypeImpl(listOfString);
		// Only the prefix is checked: the name starts with the component type's name.
		assertTrue(type.getTypeName().startsWith("java.util.List<java.lang.String>"));
		assertEquals(type.getTypeName(), type.toString());
		assertTrue(new GenericArrayTypeImpl(String[].class).getTypeName().startsWith("java.lang.String[]"));
		// The type equals the JVM's own generic array type with the same component, but not one
		// with a different component.
		assertEquals(type, field);
		assertTrue(!type.equals(new GenericArrayTypeImpl(String.class)));
	}

	@Test
	void castAndSafeCast() {
		assertEquals("x", KClasses.cast(stringClass, "x"));
		// cast throws on an Integer, while safeCast gives null for it.
		assertThrows(ClassCastException.class, () -> KClasses.cast(stringClass, 1));
		assertEquals("x", KClasses.safeCast(stringClass, "x"));
		assertNull(KClasses.safeCast(stringClass, 1));
	}

	@Test
	void qualifiedOrSimpleName() {
		// Java's String maps to the Kotlin class named "kotlin.String".
		assertEquals("kotlin.String", KClassesImplKt.getQualifiedOrSimpleName(stringClass));
	}
}
