// Android part of the Maven build, run by gmavenplus at generate-sources:
//  1. resolves the libraries listed in the pom's android.main / android.test the way Gradle does
//     (highest version wins, POM dependencyManagement as constraints, Kotlin-multiplatform roots
//     followed to their -android/-jvm variants, file type from the POM's packaging), unpacks AARs
//     and puts their classes.jar and libs/*.jar on the compile and test class paths;
//  2. links src/main/res and every library's res (filtered for aapt v1 and API 29's framework) with
//     aapt into the resource apk Robolectric loads; ids held by the checked-in R.java files are
//     pinned with a generated public.xml;
//  3. writes one R.java per library package (values from the app's R.txt);
//  4. writes com/android/tools/test_config.properties for Robolectric.
import groovy.xml.XmlSlurper
import java.security.MessageDigest
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.transform.TransformerFactory
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import org.apache.maven.artifact.DefaultArtifact as MavenArtifact
import org.apache.maven.artifact.handler.manager.ArtifactHandlerManager
import org.apache.maven.artifact.versioning.ComparableVersion
import org.apache.maven.model.Dependency
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact
import org.eclipse.aether.resolution.ArtifactDescriptorRequest
import org.eclipse.aether.resolution.ArtifactRequest

long started = System.currentTimeMillis()
def base = project.basedir
def out = new File(project.build.directory, 'android')
out.mkdirs()
def aapt = 'aapt'
def framework = new File(project.properties['android.framework'])
if (!framework.isFile() || !System.getenv('PATH').split(':').any { new File(it, aapt).canExecute() }) {
    throw new IllegalStateException("android: needs Debian's aapt and $framework: apt-get install -y aapt android-framework-res")
}
def scriptHash = MessageDigest.getInstance('SHA-1').digest(new File(base, 'build/android.groovy').bytes).encodeHex().toString()

def sha = { String s -> MessageDigest.getInstance('SHA-1').digest(s.bytes).encodeHex().toString() }
def run = { List cmd ->
    def p = new ProcessBuilder(cmd*.toString()).redirectErrorStream(true).start()
    def text = p.inputStream.getText('UTF-8')
    if (p.waitFor() != 0) {
        throw new IllegalStateException("${cmd[0..1].join(' ')} failed:\n" + text.readLines().findAll { !it.contains('warning') }.take(60).join('\n'))
    }
    text
}

// ---------------------------------------------------------------- 1. libraries
def system = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def repos = project.remoteProjectRepositories
def handlers = session.container.lookup(ArtifactHandlerManager)

def roots = { String prop -> (project.properties[prop] ?: '').split(/\s+/).findAll { it } }
def mainRoots = roots('android.main'), testRoots = roots('android.test')
def forced = (project.dependencyManagement?.dependencies ?: []).collectEntries { ["$it.groupId:$it.artifactId" as String, it.version] }
def owned = project.artifacts.collect { "$it.groupId:$it.artifactId" as String } as Set
def skipped = { String ga -> ga in owned || ga ==~ /org\.jetbrains\.kotlin:kotlin-stdlib.*/ }
def newer = { String a, String b -> a == null ? b : b == null ? a : new ComparableVersion(a) >= new ComparableVersion(b) ? a : b }
def plainVersion = { String v -> // [1.2.0] or [1.0,2.0) -> lower bound
    def m = v =~ /^[\[(]([^,\])]*)(,([^\])]*))?[\])]$/
    m ? (m[0][1] ?: m[0][3]) : v
}

def descriptors = [:]
def descriptor = { String ga, String v ->
    descriptors.computeIfAbsent("$ga:$v" as String) {
        def (g, a) = ga.split(':')
        def pom = new DefaultArtifact(g, a, 'pom', v)
        def d = system.readArtifactDescriptor(repoSession, new ArtifactDescriptorRequest(pom, repos, null))
        def pomFile = system.resolveArtifact(repoSession, new ArtifactRequest(pom, repos, null)).artifact.file
        def packaging = new XmlSlurper().parse(pomFile).packaging.text() ?: 'jar'
        def deps = d.dependencies.findAll { it.scope in ['compile', 'runtime', ''] && !it.optional }.collect {
            [ga: "$it.artifact.groupId:$it.artifact.artifactId" as String, v: plainVersion(it.artifact.version),
             ex: it.exclusions.collect { "$it.groupId:$it.artifactId" as String } as Set]
        }
        def kmpRoot = deps.any { it.ga in ["$ga-android" as String, "$ga-jvm" as String] }
        [deps: deps, kmpRoot: kmpRoot, packaging: packaging,
         managed: d.managedDependencies.collect { ["$it.artifact.groupId:$it.artifact.artifactId" as String, plainVersion(it.artifact.version)] }]
    }
}
def unserved = [] as Set
def availability = [:]
def available = { String ga, String v -> availability.computeIfAbsent("$ga:$v" as String) { try { descriptor(ga, v); true } catch (Exception e) { false } } }
def excludedBy = { Set ex, String ga -> ex.any { e -> def (eg, ea) = e.split(':'); def (g, a) = ga.split(':'); (eg == '*' || eg == g) && (ea == '*' || ea == a) } }

// fixpoint: traverse with the current selection, raise versions by requests and constraints, repeat
def resolveGraph = {
    def sel = [:]
    def reach
    for (int round = 0; ; round++) {
        if (round > 20) throw new IllegalStateException('Android dependency graph does not settle')
        boolean changed = false
        reach = new LinkedHashMap()
        def constraints = [:]
        def queue = new ArrayDeque()
        mainRoots.each { def (g, a, v) = it.split(':'); queue << [ga: "$g:$a" as String, v: v, test: false, ex: [] as Set] }
        testRoots.each { def (g, a, v) = it.split(':'); queue << [ga: "$g:$a" as String, v: v, test: true, ex: [] as Set] }
        while (queue) {
            def n = queue.poll()
            if (skipped(n.ga)) continue
            def v = forced[n.ga] ?: newer(sel[n.ga], n.v)
            if (v != sel[n.ga]) { sel[n.ga] = v; changed = true }
            def prev = reach[n.ga]
            if (prev && (!prev.test || n.test) && prev.ex.every { it in n.ex }) continue
            def ex = prev ? prev.ex.findAll { it in n.ex } as Set : n.ex
            def test = prev ? prev.test && n.test : n.test
            reach[n.ga] = [test: test, ex: ex]
            def d = descriptor(n.ga, v)
            d.managed.each { ga, mv -> constraints[ga] = newer(constraints[ga], mv) }
            d.deps.each { if (!excludedBy(ex, it.ga)) queue << [ga: it.ga, v: it.v, test: test, ex: (ex + it.ex) as Set] }
        }
        reach.keySet().each { ga ->
            def v = forced[ga] ?: newer(sel[ga], constraints[ga])
            if (v != sel[ga] && !available(ga, v)) {
                if (unserved.add("$ga:$v")) log.warn("android: $ga:$v (a constraint) is not served; keeping ${sel[ga]}")
                v = sel[ga]
            }
            if (v != sel[ga]) { sel[ga] = v; changed = true }
        }
        if (!changed) return reach.collect { ga, r -> [ga: ga, v: sel[ga], test: r.test] }
    }
}

def resolvedList = new File(out, 'resolved.txt')
def key = sha((mainRoots + ['--'] + testRoots + forced.collect { "$it" } + owned.sort()).join('\n'))
List libs
if (resolvedList.isFile() && resolvedList.readLines()[0] == key) {
    libs = resolvedList.readLines().drop(1).collect { def (ga, v, test, type) = it.split(' '); [ga: ga, v: v, test: test == 'test', type: type] }
} else {
    libs = resolveGraph().collect { l ->
        def d = descriptor(l.ga, l.v)
        l + [type: d.kmpRoot || d.packaging == 'pom' ? 'none' : d.packaging == 'aar' ? 'aar' : 'jar']
    }
    resolvedList.text = ([key] + libs.collect { "$it.ga $it.v ${it.test ? 'test' : 'main'} $it.type" }).join('\n') + '\n'
}

// files: jars as they are, AARs unpacked once into out/aar/<g>_<a>-<v>/
def jarHandler = handlers.getArtifactHandler('jar')
def classpath = []
def aars = []
libs.findAll { it.type != 'none' }.each { l ->
    def (g, a) = l.ga.split(':')
    def file = system.resolveArtifact(repoSession, new ArtifactRequest(new DefaultArtifact(g, a, l.type, l.v), repos, null)).artifact.file
    def jars = [[null, file]]
    if (l.type == 'aar') {
        def dir = new File(out, "aar/${g}_$a-$l.v")
        if (!new File(dir, '.done').exists()) {
            dir.deleteDir()
            new ZipFile(file).withCloseable { zip ->
                zip.entries().findAll { !it.directory && it.name ==~ /(classes\.jar|libs\/.*\.jar|res\/.*|R\.txt|AndroidManifest\.xml|assets\/.*)/ }.each { e ->
                    def f = new File(dir, e.name); f.parentFile.mkdirs(); f.bytes = zip.getInputStream(e).bytes
                }
            }
            new File(dir, '.done').text = ''
        }
        jars = [[null, new File(dir, 'classes.jar')]] + (new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort()?.collect { [it.name - '.jar', it] } ?: [])
        aars << [lib: l, dir: dir, pkg: new XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()]
    }
    jars.findAll { it[1].isFile() }.each { classifier, f ->
        classpath << [g, a, l.v, classifier, f]
    }
}
// Maven re-resolves the project's dependencies for each later plugin (from a cache keyed by its
// dependency artifacts), so artifacts set here would be lost: the jars become system-scoped
// dependencies of the model, and the dependency artifacts change so that Maven resolves anew.
def dependencyArtifacts = new LinkedHashSet(project.dependencyArtifacts ?: [])
classpath.each { g, a, v, classifier, File f ->
    project.model.addDependency(new Dependency(groupId: g, artifactId: a, version: v, classifier: classifier, scope: 'system', systemPath: f.absolutePath))
    def art = new MavenArtifact(g, a, v, 'system', 'jar', classifier, jarHandler)
    art.file = f; art.resolved = true
    dependencyArtifacts << art
}
project.dependencyArtifacts = dependencyArtifacts
log.info("android: ${libs.size()} libraries (${aars.size()} AARs) on the class path")

// ---------------------------------------------------------------- 2. resources
def appRes = new File(base, 'src/main/res')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def libRes = { a -> new File(a.dir, 'res-filtered') }

// framework attributes API 29 knows (public ones)
def fwAttrsFile = new File(out, 'framework-attrs.txt')
if (!fwAttrsFile.isFile()) {
    fwAttrsFile.text = run([aapt, 'dump', 'resources', framework]).readLines()
        .findResults { (it =~ /spec resource 0x0101\w+ android:attr\/(\w+): flags=0x40000000/).with { m -> m ? m[0][1] : null } }.join('\n')
}
def fwAttrs = fwAttrsFile.readLines() as Set
def unknownFw = { String n -> n?.startsWith('android:') && !(n.substring(8) in fwAttrs) }

def dbf = DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
def ANDROID_NS = 'http://schemas.android.com/apk/res/android'
def children = { node -> (0..<node.childNodes.length).collect { node.childNodes.item(it) }.findAll { it.nodeType == 1 } }
def filterRes = { File src, File dst ->
    src.eachDir { dir ->
        def api = dir.name.split('-').findResult { (it =~ /^v(\d+)$/).with { m -> m ? m[0][1] as int : null } }
        if (api && api > 29) return
        dir.eachFile { f ->
            def t = new File(dst, "$dir.name/$f.name"); t.parentFile.mkdirs()
            if (!f.name.endsWith('.xml')) { t.bytes = f.bytes; return }
            def doc = dbf.newDocumentBuilder().parse(f)
            def root = doc.documentElement
            if (dir.name.startsWith('values')) {
                children(root).each { e ->
                    if (e.tagName == 'id') { doc.renameNode(e, null, 'item'); e.setAttribute('type', 'id') }
                    else if (e.tagName in ['macro', 'overlayable', 'staging-public-group', 'public-group', 'public']) root.removeChild(e)
                    else if (e.tagName == 'declare-styleable') {
                        def seen = [] as Set
                        children(e).each { at ->
                            def n = at.getAttribute('name')
                            if (unknownFw(n) || !seen.add(n)) e.removeChild(at)
                            else if (n.startsWith('android:')) at.removeAttribute('format')
                        }
                    } else if (e.tagName == 'style') {
                        children(e).each { it -> if (unknownFw(it.getAttribute('name'))) e.removeChild(it) }
                    }
                }
            } else {
                def walk
                walk = { el ->
                    def attrs = el.attributes
                    (0..<attrs.length).collect { attrs.item(it) }.findAll { it.namespaceURI == ANDROID_NS && !(it.localName in fwAttrs) }.each { el.removeAttributeNode(it) }
                    children(el).each { walk(it) }
                }
                walk(root)
            }
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(t))
        }
    }
}
aars.each { a ->
    def dst = libRes(a)
    def done = new File(dst, '.done')
    if (!(done.isFile() && done.text == scriptHash) && new File(a.dir, 'res').isDirectory()) {
        dst.deleteDir(); dst.mkdirs()
        filterRes(new File(a.dir, 'res'), dst)
        done.text = scriptHash
    }
}

// the merged manifest (the part of Gradle's manifest merger this needs): the app's, then each
// library's permissions and <application> entries, ${applicationId} filled in, class names made whole
def TOOLS_NS = 'http://schemas.android.com/tools'
def appPkg = new XmlSlurper().parse(manifest).@package.text()
def mergedManifest = new File(out, 'AndroidManifest.xml')
def mdoc = dbf.newDocumentBuilder().parse(manifest)
def mroot = mdoc.documentElement
def mapp = children(mroot).find { it.tagName == 'application' }
def nameOf = { el -> el.getAttributeNS(ANDROID_NS, 'name') }
def imported = { el, String libPkg ->
    def n = mdoc.importNode(el, true)
    def fix
    fix = { e ->
        def attrs = e.attributes
        (0..<attrs.length).collect { attrs.item(it) }.each { at ->
            if (at.namespaceURI == TOOLS_NS) e.removeAttributeNode(at)
            else if (at.value.contains('${applicationId}')) at.value = at.value.replace('${applicationId}', appPkg)
        }
        def name = nameOf(e)
        def component = e.tagName in ['activity', 'activity-alias', 'service', 'receiver', 'provider']
        if (component && name && (name.startsWith('.') || !name.contains('.'))) {
            e.setAttributeNS(ANDROID_NS, 'android:name', libPkg + (name.startsWith('.') ? '' : '.') + name)
        }
        children(e).each { fix(it) }
    }
    fix(n)
    n
}
aars.each { a ->
    def ldoc = dbf.newDocumentBuilder().parse(new File(a.dir, 'AndroidManifest.xml'))
    children(ldoc.documentElement).each { top ->
        if (top.tagName in ['permission', 'uses-permission', 'uses-permission-sdk-23']) {
            if (!children(mroot).any { it.tagName == top.tagName && nameOf(it) == nameOf(top) }) mroot.insertBefore(imported(top, a.pkg), mapp)
        } else if (top.tagName == 'application' && mapp != null) {
            children(top).each { c ->
                def same = children(mapp).find { it.tagName == c.tagName && nameOf(it) == nameOf(c) }
                if (same == null) mapp.appendChild(imported(c, a.pkg))
                else children(c).each { cc -> if (!children(same).any { it.tagName == cc.tagName && nameOf(it) == nameOf(cc) }) same.appendChild(imported(cc, a.pkg)) }
            }
        }
    }
}
def mergedText = new StringWriter().with { w -> TransformerFactory.newInstance().newTransformer().transform(new DOMSource(mdoc), new StreamResult(w)); w.toString() }
if (!mergedManifest.isFile() || mergedManifest.text != mergedText) mergedManifest.text = mergedText

// the checked-in R classes: package -> [[type, name, id]]
def pinnedR = [:]
new File(base, 'src/main/java').eachFileRecurse { f ->
    if (f.name != 'R.java') return
    def text = f.text
    def pkg = (text =~ /package\s+([\w.]+)/)[0][1]
    def type = null, entries = []
    text.eachLine { line ->
        (line =~ /class\s+(\w+)\s*\{/).with { m -> if (m) type = m[0][1] }
        (line =~ /static\s+(?:final\s+)?int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;/).with { m -> if (m && type != 'styleable') entries << [type, m[0][1], Long.decode(m[0][2]) as int] }
    }
    pinnedR[pkg] = entries
}

def resDirs = [appRes].findAll { it.isDirectory() }
def libResDirs = aars.collect { libRes(it) }.findAll { it.isDirectory() }
def assets = new File(base, 'src/main/assets')
def stampFiles = [mergedManifest]
resDirs.each { d -> d.eachFileRecurse { stampFiles << it } }
new File(base, 'src/main/java').eachFileRecurse { if (it.name == 'R.java') stampFiles << it }
def stamp = sha((stampFiles.findAll { it.isFile() }.collect { "$it ${it.length()} ${it.lastModified()}" } + libResDirs*.path + [key, scriptHash]).join('\n'))
def apk = new File(out, 'resources.ap_'), rTxt = new File(out, 'R.txt'), stampFile = new File(out, 'resources.stamp')
def rDir = new File(project.build.directory, 'generated-sources/android-r')

if (!(stampFile.isFile() && stampFile.text == stamp && apk.isFile() && rTxt.isFile())) {
    stampFile.delete()
    def aaptCmd = { List extraRes, File apkOut, List extra ->
        def cmd = [aapt, 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-I', framework, '-M', mergedManifest]
        (resDirs + extraRes + libResDirs).each { cmd += ['-S', it] }
        if (assets.isDirectory()) cmd += ['-A', assets]
        run(cmd + ['-F', apkOut] + extra)
    }
    // pass 1: which resources exist, under their real names (R names turn '.' into '_')
    def pass1 = new File(out, 'pass1.ap_')
    aaptCmd([], pass1, [])
    def existing = [:]
    run([aapt, 'dump', 'resources', pass1]).eachLine { line ->
        (line =~ /spec resource 0x\w+ [\w.]+:(\w+)\/(\S+):/).with { m -> if (m) existing["${m[0][1]}/${m[0][2].replaceAll(/[.:]/, '_')}"] = m[0][2] }
    }
    // pass 2: with the checked-in ids pinned
    def declared = [] as Set
    resDirs.each { d -> d.eachFileRecurse { f -> if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) (f.text =~ /<public\s[^>]*name="([^"]+)"/).each { declared << it[1] } } }
    def pub = [:], ids = [:]
    pinnedR.each { pkg, entries ->
        entries.each { type, name, id ->
            def real = existing["$type/$name"]
            if (!real || real in declared) return
            def k = "$type/$real"
            if (pub[k] != null && pub[k] != id) { log.warn("android: $k pinned to two ids, keeping ${String.format('0x%08x', pub[k])}"); return }
            if (ids[id] && ids[id] != k) { log.warn("android: ${String.format('0x%08x', id)} pinned to $k and ${ids[id]}, keeping ${ids[id]}"); return }
            pub[k] = id; ids[id] = k
        }
    }
    def gen = new File(out, 'res-pinned'); gen.deleteDir(); new File(gen, 'values').mkdirs()
    new File(gen, 'values/public.xml').text = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + pub.collect { k, id ->
        def (type, name) = k.split('/', 2)
        (type == 'id' ? "  <item type=\"id\" name=\"$name\"/>\n" : '') + "  <public type=\"$type\" name=\"$name\" id=\"${String.format('0x%08x', id)}\"/>\n"
    }.join('') + '</resources>\n'
    def txtDir = new File(out, 'symbols'); txtDir.deleteDir(); txtDir.mkdirs()
    def jDir = new File(out, 'r-app'); jDir.deleteDir(); jDir.mkdirs()
    aaptCmd([gen], apk, ['-m', '-J', jDir, '--output-text-symbols', txtDir])
    rTxt.bytes = new File(txtDir, 'R.txt').bytes

    // 3. R classes: one per library package, its R.txt symbols with the app's values
    def finalIds = [:]
    rTxt.eachLine { line -> def p = line.split(' ', 4); if (p[0] == 'int') finalIds["${p[1]}/${p[2]}"] = p[3] }
    pub.each { k, id -> def (type, name) = k.split('/', 2); def v = finalIds["$type/${name.replaceAll(/[.:]/, '_')}"]
        if (v && Long.decode(v) as int != id) log.warn("android: $k got $v, not pinned ${String.format('0x%08x', id)}") }
    rDir.deleteDir()
    def checkedIn = pinnedR.keySet() + [new XmlSlurper().parse(manifest).@package.text()]
    new File(base, 'stubs').with { s -> if (s.isDirectory()) s.eachFileRecurse { if (it.name == 'R.java') checkedIn << (it.text =~ /package\s+([\w.]+)/)[0][1] } }
    def byPkg = [:]
    aars.each { a -> def t = new File(a.dir, 'R.txt'); if (t.isFile() && !(a.pkg in checkedIn)) byPkg.computeIfAbsent(a.pkg) { [] } << t }
    int missing = 0
    byPkg.each { pkg, txts ->
        def types = new TreeMap()
        txts.each { t ->
            def array = null, attrs = []
            def flush = {
                if (array == null) return
                // attrs of the styleable sorted by their ids here, as aapt sorts them
                int next = 0x7fff0000
                def sorted = attrs.collect { [it[0], it[1] ?: String.format('0x%08x', next++)] }.unique { it[0] }.sort { Long.decode(it[1]) }
                def entries = types.computeIfAbsent('styleable') { new TreeMap() }
                entries[array[0]] = "public static int[] ${array[0]} = { ${sorted.collect { it[1] }.join(', ')} };"
                sorted.eachWithIndex { at, i -> entries["${array[0]}_${at[0]}"] = "public static int ${array[0]}_${at[0]} = $i;" }
                array = null; attrs = []
            }
            t.readLines().collect { it.split(' ', 4) as List }.findAll { it.size() == 4 }.each { kind, type, name, value ->
                if (type == 'styleable' && kind == 'int[]') {
                    flush()
                    array = [name, value.replaceAll(/[{}\s]/, '').split(',').findAll { it }]
                } else if (type == 'styleable') {
                    if (array == null || !name.startsWith(array[0] + '_')) return
                    def attr = name.substring(array[0].length() + 1)
                    def old = array[1][value as int]
                    def isFw = old != null && Long.decode(old) > 0 && Long.decode(old) < 0x7f000000L
                    attrs << [attr, isFw ? old : finalIds["attr/$attr"]]
                } else {
                    flush()
                    def v = finalIds["$type/$name"]
                    if (!v) missing++
                    types.computeIfAbsent(type) { new TreeMap() }[name] = "public static int $name = ${v ?: '0'};"
                }
            }
            flush()
        }
        def f = new File(rDir, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs()
        f.text = "package $pkg;\n\npublic final class R {\n" + types.collect { type, entries ->
            "  public static final class $type {\n" + entries.values().collect { "    $it\n" }.join('') + '  }\n'
        }.join('') + '}\n'
    }
    if (missing) log.info("android: $missing library R symbols have no resource here (filtered for API 29); they are 0")
    stampFile.text = stamp
    log.info("android: resources linked (${pub.size()} ids pinned) in ${(System.currentTimeMillis() - started) / 1000} s")
}
project.addCompileSourceRoot(rDir.path)

// ---------------------------------------------------------------- 4. Robolectric
def config = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
def props = [android_merged_manifest: mergedManifest.absolutePath, android_resource_apk: apk.absolutePath,
             android_custom_package: new XmlSlurper().parse(manifest).@package.text()]
if (assets.isDirectory()) props.android_merged_assets = assets.absolutePath
config.text = props.collect { k, v -> "$k=$v" }.join('\n') + '\n'
