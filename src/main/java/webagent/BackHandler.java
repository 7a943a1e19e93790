package webagent;

// A part of a page that the back key closes first.
public interface BackHandler {
}
