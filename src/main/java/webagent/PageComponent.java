package webagent;

// A part of a page that the screen works with.
public interface PageComponent {
}
