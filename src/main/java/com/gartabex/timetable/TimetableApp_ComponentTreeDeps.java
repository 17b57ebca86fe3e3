/*
 * Declares an empty final class with no members, state or behaviour.
 */
package com.gartabex.timetable;

public final class TimetableApp_ComponentTreeDeps {
}
