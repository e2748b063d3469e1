/*
 * Round-trips Turtle text through the Xturtle parser and serializer, using the standalone runtime
 * injector. A parsed document must serialize back unchanged, and after one literal is edited, only
 * that literal may change. A model built with the factory has no source text, so all spacing comes
 * from the serializer and formatter, and the result must parse back to an equal model. Malformed
 * inputs must produce syntax errors.
 */
package de.garvolio.tooling.xturtle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;

import de.garvolio.tooling.xturtle.xturtle.Base;
import de.garvolio.tooling.xturtle.xturtle.DirectiveBlock;
import de.garvolio.tooling.xturtle.xturtle.NumberLiteral;
import de.garvolio.tooling.xturtle.xturtle.PredicateObjectList;
import de.garvolio.tooling.xturtle.xturtle.PrefixId;
import de.garvolio.tooling.xturtle.xturtle.QNameDef;
import de.garvolio.tooling.xturtle.xturtle.QNameRef;
import de.garvolio.tooling.xturtle.xturtle.StringLiteral;
import de.garvolio.tooling.xturtle.xturtle.Triples;
import de.garvolio.tooling.xturtle.xturtle.UriRef;
import de.garvolio.tooling.xturtle.xturtle.XturtleFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.serializer.ISerializer;
import org.junit.Test;

public class XturtleSerializerTest {

	/**
	 * Irregular spacing, a tab, a comment line, a trailing comment, and a full stop on its own
	 * line all come back only if the serializer reuses the parsed text.
	 */
	private static final String DOCUMENT = "@prefix ex: <http://example.org/> .\n"
			+ "@base <http://example.org/base/> .\n"
			+ "# people\n"
			+ "ex:alice   a ex:Person ;\n"
			+ "    ex:name \"Alice\"@en , 'Al'^^ex:nick ;\n"
			+ "\tex:age 42 ; ex:height 1.75 ;ex:ok true ;\n"
			+ "    ex:knows _:b , [ ex:p ex:o ; ex:q :x ] ;\n"
			+ "    ex:list ( 1 2  \"three\" ) ;\n"
			+ "    .\n"
			+ "_:b ex:p <o>   # a newline, then the full stop\n"
			+ ".\n"
			+ "@prefix ex2: <http://example.org/2/> .\n"
			+ "ex2:s ex2:p false , -5 .\n";

	private final Injector injector = new XturtleStandaloneSetup().createInjectorAndDoEMFRegistration();

	private final ISerializer serializer = injector.getInstance(ISerializer.class);

	private Resource load(String text) throws IOException {
		// The .ttl extension of this URI selects the resource factory that the standalone setup
		// registered.
		Resource resource = injector.getInstance(ResourceSet.class).createResource(URI.createURI("test.ttl"));
		// A null options map means the resource uses its default load options.
		resource.load(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)), null);
		return resource;
	}

	private DirectiveBlock parse(String text) throws IOException {
		Resource resource = load(text);
		// Comparing the text of the error list shows every syntax error in the failure message.
		assertEquals("[]", resource.getErrors().toString());
		return (DirectiveBlock) resource.getContents().get(0);
	}

	@Test
	public void serializesParsedDocumentAsWritten() throws IOException {
		// The test checks exact equality: every space, tab, newline and comment must be
		// reproduced.
		assertEquals(DOCUMENT, serializer.serialize(parse(DOCUMENT)));
	}

	@Test
	public void serializesChangedValueInPlace() throws IOException {
		DirectiveBlock document = parse(DOCUMENT);
		// This takes the first triples, its second predicate-object list, and that list's first
		// object: the string literal with the language tag.
		StringLiteral name = (StringLiteral) document.getTriples().get(0).getPredObjs().get(1).getObjects().get(0);
		// The new value contains quotes, so the expected text has each one escaped with a
		// backslash, while the language tag and the rest of the document stay as parsed.
		name.setValue("Bob \"B\"");
		assertEquals(DOCUMENT.replace("\"Alice\"", "\"Bob \\\"B\\\"\""), serializer.serialize(document));
	}

	@Test
	public void serializesModelBuiltInCode() throws IOException {
		// Built with the factory, this model has no parsed text, so the serializer and formatter
		// choose all of the whitespace.
		XturtleFactory factory = XturtleFactory.eINSTANCE;
		DirectiveBlock document = factory.createDirectiveBlock();
		document.setDirectives(factory.createDirectives());
		PrefixId prefix = factory.createPrefixId();
		prefix.setId("ex");
		prefix.setUri("<http://example.org/>");
		document.getDirectives().getDirective().add(prefix);
		Base base = factory.createBase();
		base.setUri("<http://example.org/base/>");
		document.getDirectives().getDirective().add(base);
		Triples triples = factory.createTriples();
		QNameDef subject = factory.createQNameDef();
		subject.setPrefix("ex");
		subject.setId("s");
		triples.setSubject(subject);
		PredicateObjectList names = factory.createPredicateObjectList();
		QNameRef name = factory.createQNameRef();
		name.setPrefix("ex");
		// Unlike the subject's id, this ref includes the colon; with the prefix it prints as
		// ex:name.
		name.setRef(":name");
		names.setVerb(name);
		StringLiteral alice = factory.createStringLiteral();
		alice.setValue("Alice");
		alice.setLanguage("en");
		names.getObjects().add(alice);
		NumberLiteral seven = factory.createNumberLiteral();
		seven.setValue("7");
		names.getObjects().add(seven);
		triples.getPredObjs().add(names);
		PredicateObjectList type = factory.createPredicateObjectList();
		// A Predicate with no other content is written as the keyword a.
		type.setVerb(factory.createPredicate());
		UriRef thing = factory.createUriRef();
		thing.setRef("<http://example.org/Thing>");
		type.getObjects().add(thing);
		triples.getPredObjs().add(type);
		document.getTriples().add(triples);
		// After triples, the grammar always reads a (here empty) nested block.
		document.setDirectiveblock(factory.createDirectiveBlock());
		document.getDirectiveblock().setDirectives(factory.createDirectives());

		String text = serializer.serialize(document);
		// Directive tokens are separated by single spaces; inside the triple, spaces appear
		// between subject, verb and object, but none before the comma, the semicolon or the
		// closing full stop.
		assertEquals("@prefix ex: <http://example.org/> . @base <http://example.org/base/> . "
				+ "ex:s ex:name \"Alice\"@en,7;a <http://example.org/Thing>.", text);
		// EcoreUtil.equals compares the two models by structure and values, so the printed text
		// must parse back to the same model, including the empty nested block.
		assertTrue(EcoreUtil.equals(document, parse(text)));
	}

	@Test
	public void reportsSyntaxErrors() throws IOException {
		// The final full stop is missing.
		assertFalse(load("ex:s ex:p ex:o").getErrors().isEmpty());
		// Inside a triple, whitespace is a token: a prefixed name may not be split.
		assertFalse(load("ex :s ex:p ex:o .").getErrors().isEmpty());
		// A second semicolon right after the first is rejected, although DOCUMENT accepts a single
		// semicolon before the full stop.
		assertFalse(load("ex:s ex:p ex:o ; ; .").getErrors().isEmpty());
	}
}
