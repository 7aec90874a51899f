/*
 * Checks ToolEvent and Tool through their public use. Base64 decoding, building the params XML
 * from option values, rejecting unsupported DTDs, counting unset prerequisites, and looking up
 * commands by unique prefix are each covered.
 */
package com.novell.eMBoxSDK;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class ToolEventTest
{
    /**
     * params requires DEMO:name, allows DEMO:count and DEMO:fast, and has the attribute DEMO:id.
     * DEMO:count has no ELEMENT declaration here.
     */
    static final String DTD = "<!ELEMENT params (DEMO:name, DEMO:count?, DEMO:fast?)>\n<!ATTLIST params DEMO:id CDATA #IMPLIED>\n"
        + "<!ELEMENT DEMO:name (#PCDATA)>\n<!ELEMENT DEMO:fast EMPTY>";

    static ToolEvent event() throws Exception
    {
        // The event is added to a Tool named demo before its DTD is built.
        ToolEvent te = new ToolEvent("demo.check", "check", null, null);
        new Tool("demo", "1.0", null).addEvent(te);
        te.buildDTDTree(DTD);
        te.addOption(new EventOption('n', 0, "name", "DEMO:name", null));
        te.addOption(new EventOption('c', 1, "count", "DEMO:count", "3"));
        te.addOption(new EventOption('f', 2, "fast", "DEMO:fast", null));
        te.addOption(new EventOption('i', 1, "id", "DEMO:id", null));
        return te;
    }

    @Test
    void decodesBase64UpToItsLastByte()
    {
        // The trailing newline is ignored and padding is honoured: "SGk=" decodes to 2 bytes. "=="
        // alone gives an empty string.
        assertEquals("Hello!", eMBoxClient.decodeBase64("SGVsbG8h\n"));
        assertEquals("Hi", eMBoxClient.decodeBase64("SGk="));
        assertEquals("Hi!?", eMBoxClient.decodeBase64("SGkhPw=="));
        assertEquals("", eMBoxClient.decodeBase64("=="));
    }

    @Test
    void buildsTheParamsOfTheOptionsSet() throws Exception
    {
        ToolEvent te = event();
        te.buildDTDTree("<!ELEMENT DEMO:count (#PCDATA)>");     // shorter than the DTD before it
        // DEMO:name is required, so building params fails until -n has a value.
        assertThrows(MissingOptionException.class, () -> te.getDTDTree().buildParams("", te));
        te.searchOptionByFlag('n').setValue("x");
        te.searchOptionByFlag('f').setValue("present");
        te.searchOptionByFlag('i').setValue("7");
        // id becomes an attribute of params, name becomes an element with text, and fast becomes
        // an empty element. count is left out despite its default of 3, because its option never
        // got a value.
        assertEquals("<params xmlns:DEMO=\"demo.dtd\" DEMO:id=\"7\"><DEMO:name>x</DEMO:name><DEMO:fast/></params>",
            te.getDTDTree().buildParams("", te));

        // an element with attributes only
        ToolEvent sized = new ToolEvent("demo.size", "size", null, null);
        new Tool("demo", "1.0", null).addEvent(sized);
        // DEMO:size is declared only through ATTLIST, so it is written as an empty element that
        // carries the attribute.
        sized.buildDTDTree("<!ELEMENT params (DEMO:size)>\n<!ATTLIST DEMO:size DEMO:unit CDATA #IMPLIED>");
        sized.addOption(new EventOption('u', 1, "unit", "DEMO:unit", "kb"));
        sized.searchOptionByFlag('u').setValue("kb");
        assertEquals("<params xmlns:DEMO=\"demo.dtd\"><DEMO:size DEMO:unit=\"kb\"/></params>",
            sized.getDTDTree().buildParams("", sized));

        ToolEvent unknown = new ToolEvent("demo.x", "x", null, null);
        unknown.buildDTDTree("<!ELEMENT params (DEMO:other)>");
        // No option maps to DEMO:other, so building params fails.
        assertThrows(InvalidDTDException.class, () -> unknown.getDTDTree().buildParams("", unknown));
    }

    @Test
    void refusesDtdsItCannotParse()
    {
        String[] bad = {
            "<!ELEMENT params (a)>\n<!ELEMENT b (c)>",     // parent not defined first
            "<!ELEMENT params ((a))>",                       // no nested group
            "<!ELEMENT params (a, b>",                       // missing ')'
            "<!ELEMENT params ANY>",                         // no ANY
            "<!ATTLIST params a NMTOKEN #IMPLIED>",          // only CDATA
            "<!DOCTYPE params>"
        };
        for (String dtd : bad) {
            // The DTD text serves as the failure message.
            assertThrows(InvalidDTDException.class, () -> new ToolEvent("e", "c", null, null).buildDTDTree(dtd), dtd);
        }
    }

    @Test
    void countsThePrerequisitesNotSet() throws Exception
    {
        ToolEvent te = new ToolEvent("demo.check", "check", null, null);
        EventOption verbose = new EventOption('v', 2, "verbose", "DEMO:verbose", null);
        EventOption level = new EventOption('l', 1, "level", "DEMO:level", null);
        // Flags are stored as strings. setDependancies() turns them into option objects, so level
        // becomes a dependant of verbose.
        verbose.dependantFlags.add("l");
        te.addOption(verbose);
        te.addOption(level);
        te.setDependancies();
        assertSame(level, verbose.dependantList.get(0));
        // prerequisites counts the unset options level depends on: 1 while verbose is unset, 0
        // once it is set.
        level.checkPrerequisites();
        assertEquals(1, level.prerequisites);
        verbose.setValue("present");
        level.checkPrerequisites();
        assertEquals(0, level.prerequisites);

        // A flag with no matching option makes setDependancies() throw.
        level.dependantFlags.add("z");
        assertThrows(InvalidToolListException.class, te::setDependancies);
    }

    @Test
    void findsCommandsByUniquePrefix() throws Exception
    {
        Tool tool = new Tool("demo", "1.0", null);
        ToolEvent check = new ToolEvent("demo.check", "check", null, null);
        ToolEvent checkAll = new ToolEvent("demo.checkall", "checkall", null, null);
        tool.addEvent(check);
        tool.addEvent(checkAll);
        tool.addEvent(new ToolEvent("demo.ask", "ask", null, null));
        // An exact name wins even though it is also a prefix of checkall. "checka" is a unique
        // prefix, "ch" matches two commands and is ambiguous, and "x" matches nothing and gives
        // null.
        assertSame(check, tool.searchEventByCommandName("check"));
        assertSame(checkAll, tool.searchEventByCommandName("checka"));
        assertThrows(AmbiguousCommandException.class, () -> tool.searchEventByCommandName("ch"));
        assertEquals(null, tool.searchEventByCommandName("x"));
    }
}
