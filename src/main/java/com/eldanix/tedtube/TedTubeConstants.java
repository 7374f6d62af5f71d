/*
 * Holds the app's fixed lookup tables and two device facts, all as static final fields with no
 * methods. Most tables come in pairs of arrays read by the same index: one holds the code a caller
 * sends or stores, the other the text shown for it. This pairing covers topics, languages,
 * durations, sort orders and playback speeds. The storage path, the file URL and the platform
 * check are computed once, when the class is first loaded, and never change afterwards. The array
 * references are final, but Java still lets any caller overwrite their elements, so every reader
 * sees such a change.
 */
package com.eldanix.tedtube;

import android.os.Build;
import android.os.Environment;

/**
 * Every member is static and public, so callers read the fields straight from the class name. The
 * tables only stay correct while each pair of arrays keeps the same length and order. Adding an
 * entry to one array without adding its partner at the same position shifts every later pairing by
 * one.
 */
public class TedTubeConstants {

    /**
     * This is resolved during static initialization, so it is read only once per process. It is
     * the absolute path of the external storage root, and because it is absolute it starts with a
     * slash.
     */
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static final String fileBaseUrl = "file://" + externalStoragePath + "/TEDTube";

    /**
     * This array is parallel to topicLabels. The tag at index i is shown as topicLabels[i]; for
     * example, index 1 "activism" is shown as "Activism". Index 0 is the empty string and pairs
     * with the label "All". The tags keep their own mixed capitalization, such as "Addiction" and
     * "china", so they must not be normalized if they are sent out as written. Entries are in
     * alphabetical order, except "3d printing", which is last.
     */
    public static final String[] topicTags = {
        "", "activism", "Addiction", "adventure", "advertising", "Africa", "aging", "agriculture",
        "AI", "AIDS", "aircraft", "algorithm", "alternative energy", "Alzheimer's",
        "ancient world", "animals", "animation", "Anthropocene", "anthropology",
        "ants", "apes", "archaeology", "architecture", "art", "arts", "Asia",
        "asteroid", "astronomy", "atheism", "augmented reality", "Autism spectrum disorder",
        "bacteria", "beauty", "bees", "behavioral economics", "big bang",
        "big problems", "biodiversity", "Bioethics", "biology", "biomechanics",
        "biomimicry", "biosphere", "biotech", "birds", "blockchain", "body language",
        "books", "botany", "brain", "Brand", "Brazil", "Buddhism", "bullying",
        "business", "cancer", "capitalism", "cars", "cello", "charter for compassion",
        "chemistry", "children", "china", "choice", "Christianity", "cities",
        "climate change", "cloud", "code", "cognitive science", "collaboration",
        "comedy", "communication", "community", "compassion", "complexity",
        "composing", "computers", "conducting", "consciousness", "conservation",
        "consumerism", "corruption", "cosmos", "creativity", "crime",
        "Criminal Justice", "CRISPR", "crowdsourcing", "culture",
        "curiosity", "cyborg", "dance", "dark matter", "data", "death",
        "Debate", "decision-making", "deextinction", "demo", "democracy",
        "depression", "design", "development", "dinosaurs", "disability",
        "disaster relief", "discovery", "disease", "DNA", "driverless cars",
        "drones", "ebola", "ecology", "economics", "education", "Egypt",
        "empathy", "energy", "engineering", "entertainment", "entrepreneur",
        "environment", "epidemiology", "Europe", "evil", "evolution",
        "evolutionary psychology", "exoskeleton", "exploration",
        "extraterrestrial life", "extreme sports", "failure", "faith",
        "family", "farming", "fashion", "fear", "feminism", "film", "finance",
        "fish", "flight", "food", "Foreign Policy", "forensics", "friendship",
        "funny", "future", "gaming", "garden", "gender", "Gender equality",
        "Gender spectrum", "genetics", "geology", "glacier", "global development",
        "global issues", "goal-setting", "God", "Google", "government", "grammar",
        "green", "guitar", "Guns", "hack", "happiness", "health", "health care",
        "hearing", "heart health", "history", "HIV", "Human body", "human origins",
        "humanity", "humor", "identity", "illness", "illusion", "immigration",
        "india", "industrial design", "inequality", "infrastructure", "innovation",
        "insects", "intelligence", "interface design", "Internet", "interview",
        "introvert", "invention", "investment", "Iran", "iraq", "Islam", "jazz",
        "journalism", "language", "law", "leadership", "LGBT", "library", "life",
        "literature", "live music", "love", "MacArthur grant", "machine learning",
        "magic", "manufacturing", "map", "marketing", "Mars", "materials", "math",
        "media", "medical imaging", "medical research", "medicine", "meditation",
        "meme", "memory", "men", "mental health", "microbes", "microbiology",
        "microfinance", "microsoft", "Middle East", "military", "mind", "mindfulness",
        "mining", "mission blue", "mobility", "molecular biology", "money",
        "monkeys", "Moon", "morality", "motivation", "movies", "museums", "music",
        "nanoscale", "narcotics", "NASA", "natural disaster", "Natural resources",
        "nature", "neuroscience", "New York", "news", "Nobel prize", "nonviolence",
        "novel", "nuclear energy", "nuclear weapons", "obesity", "oceans", "oil",
        "online video", "open-source", "origami", "pain", "painting", "paleontology",
        "pandemic", "parenting", "peace", "performance", "performance art",
        "personal growth", "personality", "pharmaceuticals", "philanthropy",
        "philosophy", "photography", "physics", "physiology", "piano", "Planets",
        "plants", "plastic", "play", "poetry", "policy", "politics", "pollution",
        "population", "potential", "poverty", "prediction", "pregnancy",
        "presentation", "primates", "prison", "privacy", "product design",
        "productivity", "programming", "prosthetics", "protests", "psychology",
        "PTSD", "public health", "public spaces", "race", "refugees", "relationships",
        "religion", "resources", "rivers", "robots", "rocket science", "sanitation",
        "science", "science and art", "security", "self", "Senses", "sex",
        "sexual violence", "shopping", "sight", "simplicity", "singer",
        "skateboarding", "Slavery", "sleep", "smell", "social change",
        "social media", "society", "sociology", "software", "solar energy",
        "solar system", "sound", "South America", "space", "speech", "spoken word",
        "sports", "state-building", "statistics", "storytelling",
        "street art", "String theory", "student", "submarine", "success", "suicide",
        "Surgery", "Surveillance", "sustainability", "synthetic biology", "Syria",
        "teaching", "technology", "TED Books", "TED Brain Trust", "TED en Español",
        "TED Fellows", "TED Prize", "TED Residency", "TED-Ed", "TEDMED", "TEDNYC",
        "TEDx", "TEDYouth", "telecom", "telescopes", "television", "terrorism",
        "testing", "theater", "time", "toy", "trafficking", "Transgender",
        "transportation", "travel", "trees", "trust", "typography", "United States",
        "universe", "urban", "urban planning", "Vaccines", "violence", "violin",
        "virtual reality", "virus", "visualizations", "vocals", "vulnerability",
        "war", "water", "weather", "web", "wikipedia", "wind energy", "women",
        "women in business", "work", "work-life balance", "world cultures",
        "writing", "wunderkind", "youth", "3d printing"
    };

    /**
     * Each label here is the display form of the topicTags entry at the same index. Most labels
     * only capitalize the first letter, and the order must match topicTags exactly. Index 0 is
     * "All", not a capitalized tag, because its tag is empty. Inserting a topic means adding the
     * tag and its label at the same position in both arrays.
     */
    public static final String[] topicLabels = {
        "All","Activism","Addiction","Adventure","Advertising","Africa","Aging","Agriculture",
        "AI","AIDS","Aircraft","Algorithm","Alternative energy","Alzheimer's",
        "Ancient world","Animals","Animation","Anthropocene","Anthropology",
        "Ants","Apes","Archaeology","Architecture","Art","Arts","Asia",
        "Asteroid","Astronomy","Atheism","Augmented reality","Autism spectrum disorder",
        "Bacteria","Beauty","Bees","Behavioral economics","Big bang",
        "Big problems","Biodiversity","Bioethics","Biology","Biomechanics",
        "Biomimicry","Biosphere","Biotech","Birds","Blockchain","Body language",
        "Books","Botany","Brain","Brand","Brazil","Buddhism","Bullying",
        "Business","Cancer","Capitalism","Cars","Cello","Charter for compassion",
        "Chemistry","Children","China","Choice","Christianity","Cities",
        "Climate change","Cloud","Code","Cognitive science","Collaboration",
        "Comedy","Communication","Community","Compassion","Complexity",
        "Composing","Computers","Conducting","Consciousness","Conservation",
        "Consumerism","Corruption","Cosmos","Creativity","Crime",
        "Criminal Justice","CRISPR","Crowdsourcing","Culture",
        "Curiosity","Cyborg","Dance","Dark matter","Data","Death",
        "Debate","Decision-making","Deextinction","Demo","Democracy",
        "Depression","Design","Development","Dinosaurs","Disability",
        "Disaster relief","Discovery","Disease","DNA","Driverless cars",
        "Drones","Ebola","Ecology","Economics","Education","Egypt",
        "Empathy","Energy","Engineering","Entertainment","Entrepreneur",
        "Environment","Epidemiology","Europe","Evil","Evolution",
        "Evolutionary psychology","Exoskeleton","Exploration",
        "Extraterrestrial life","Extreme sports","Failure","Faith",
        "Family","Farming","Fashion","Fear","Feminism","Film","Finance",
        "Fish","Flight","Food","Foreign Policy","Forensics","Friendship",
        "Funny","Future","Gaming","Garden","Gender","Gender equality",
        "Gender spectrum","Genetics","Geology","Glacier","Global development",
        "Global issues","Goal-setting","God","Google","Government","Grammar",
        "Green","Guitar","Guns","Hack","Happiness","Health","Health care",
        "Hearing","Heart health","History","HIV","Human body","Human origins",
        "Humanity","Humor","Identity","Illness","Illusion","Immigration",
        "India","Industrial design","Inequality","Infrastructure","Innovation",
        "Insects","Intelligence","Interface design","Internet","Interview",
        "Introvert","Invention","Investment","Iran","Iraq","Islam","Jazz",
        "Journalism","Language","Law","Leadership","LGBT","Library","Life",
        "Literature","Live music","Love","MacArthur grant","Machine learning",
        "Magic","Manufacturing","Map","Marketing","Mars","Materials","Math",
        "Media","Medical imaging","Medical research","Medicine","Meditation",
        "Meme","Memory","Men","Mental health","Microbes","Microbiology",
        "Microfinance","Microsoft","Middle East","Military","Mind","Mindfulness",
        "Mining","Mission blue","Mobility","Molecular biology","Money",
        "Monkeys","Moon","Morality","Motivation","Movies","Museums","Music",
        "Nanoscale","Narcotics","NASA","Natural disaster","Natural resources",
        "Nature","Neuroscience","New York","News","Nobel prize","Nonviolence",
        "Novel","Nuclear energy","Nuclear weapons","Obesity","Oceans","Oil",
        "Online video","Open-source","Origami","Pain","Painting","Paleontology",
        "Pandemic","Parenting","Peace","Performance","Performance art",
        "Personal growth","Personality","Pharmaceuticals","Philanthropy",
        "Philosophy","Photography","Physics","Physiology","Piano","Planets",
        "Plants","Plastic","Play","Poetry","Policy","Politics","Pollution",
        "Population","Potential","Poverty","Prediction","Pregnancy",
        "Presentation","Primates","Prison","Privacy","Product design",
        "Productivity","Programming","Prosthetics","Protests","Psychology",
        "PTSD","Public health","Public spaces","Race","Refugees","Relationships",
        "Religion","Resources","Rivers","Robots","Rocket science","Sanitation",
        "Science","Science and art","Security","Self","Senses","Sex",
        "Sexual violence","Shopping","Sight","Simplicity","Singer",
        "Skateboarding","Slavery","Sleep","Smell","Social change",
        "Social media","Society","Sociology","Software","Solar energy",
        "Solar system","Sound","South America","Space","Speech","Spoken word",
        "Sports","State-building","Statistics","Storytelling",
        "Street art","String theory","Student","Submarine","Success","Suicide",
        "Surgery","Surveillance","Sustainability","Synthetic biology","Syria",
        "Teaching","Technology","TED Books","TED Brain Trust","TED en Español",
        "TED Fellows","TED Prize","TED Residency","TED-Ed","TEDMED","TEDNYC",
        "TEDx","TEDYouth","Telecom","Telescopes","Television","Terrorism",
        "Testing","Theater","Time","Toy","Trafficking","Transgender",
        "Transportation","Travel","Trees","Trust","Typography","United States",
        "Universe","Urban","Urban planning","Vaccines","Violence","Violin",
        "Virtual reality","Virus","Visualizations","Vocals","Vulnerability",
        "War","Water","Weather","Web","Wikipedia","Wind energy","Women",
        "Women in business","Work","Work-life balance","World cultures",
        "Writing","Wunderkind","Youth","3d printing"
   };

    /**
     * These are display names sorted alphabetically, and each one is paired by index with
     * languageCodes. For example, index 0 "Afrikaans" pairs with "af", and "Chinese, Simplified"
     * pairs with "zh-cn". A name that looks out of place must still keep its slot, or every later
     * language would pick up the wrong code.
     */
    public static final String[] languageNames = {
        "Afrikaans","Albanian","Algerian Arabic","Amharic","Arabic","Armenian",
        "Assamese","Asturian","Azerbaijani","Basque","Belarusian","Bengali",
        "Bislama","Bosnian","Bulgarian","Burmese","Catalan","Cebuano",
        "Chinese, Simplified","Chinese, Traditional","Chinese, Yue","Creole, Haitian",
        "Croatian","Czech","Danish","Dutch","Dzongkha","English","Esperanto",
        "Estonian","Faroese","Filipino","Finnish","French","French (Canada)",
        "Galician","Georgian","German","Greek","Gujarati","Hakha Chin","Hausa",
        "Hebrew","Hindi","Hungarian","Hupa","Icelandic","Igbo","Indonesian",
        "Ingush","Irish","Italian","Japanese","Kannada","Kazakh","Khmer",
        "Klingon","Korean","Kurdish","Kyrgyz","Lao","Latgalian","Latin","Latvian",
        "Lithuanian","Luxembourgish","Macedo","Macedonian","Malagasy","Malay",
        "Malayalam","Maltese","Marathi","Mauritian Creole","Mongolian",
        "Montenegrin","Nepali","Norwegian Bokmal","Norwegian Nynorsk","Occitan",
        "Pashto","Persian","Polish","Portuguese","Portuguese, Brazilian","Punjabi",
        "Romanian","Russian","Rusyn","Sardinian","Serbian","Serbo-Croatian",
        "Silesian","Sinhala","Slovak","Slovenian","Somali","Spanish","Swahili",
        "Swedish","Swedish Chef","Tagalog","Tajik","Tamil","Tatar","Telugu",
        "Thai","Tibetan","Turkish","Turkmen","Ukrainian","Urdu","Uyghur","Uzbek",
        "Vietnamese"
    };

    /**
     * This array is parallel to languageNames, so each code's position is fixed by its partner
     * name. That is why the codes do not follow the alphabetical order of the codes themselves.
     * The codes mix two-letter forms such as "en", three-letter forms such as "ast", and regional
     * forms such as "pt-br". The trailing comma after "vi" is allowed in a Java array initializer
     * and adds no element.
     */
    public static final String[] languageCodes = {
        "af","sq","arq","am","ar","hy",
        "as","ast","az","eu","be","bn",
        "bi","bs","bg","my","ca","ceb",
        "zh-cn","zh-tw","zh","ht","hr","cs",
        "da","nl","dz","en","eo","et",
        "fo","fil","fi","fr","fr-ca",
        "gl","ka","de","el","gu","cnh",
        "ha","he","hi","hu","hup","is",
        "ig","id","inh","ga","it","ja",
        "kn","kk","km","tlh","ko","ku",
        "ky","lo","ltg","la","lv","lt",
        "lb","rup","mk","mg","ms","ml",
        "mt","mr","mfe","mn","srp","ne",
        "nb","nn","oc","ps","fa","pl",
        "pt","pt-br","pa","ro","ru","ry",
        "sc","sr","sh","szl","si","sk",
        "sl","so","es","sw","sv","art-x-bork",
        "tl","tg","ta","tt","te","th",
        "bo","tr","tk","uk","ur","ug",
        "uz","vi",
    };

    /**
     * These are duration filter codes paired by index with durationLabels. Index 0 is the empty
     * string and pairs with "All". The other codes are minute ranges; for example, index 2 "6-12"
     * is shown as "6-12 minutes". The last code writes "18+" as "18%2B", since %2B is the
     * percent-encoded form of a plus sign. The escape matters because an unescaped plus in a URL
     * query is commonly read as a space.
     */
    public static final String[] durationCodes  = {"","0-6","6-12","12-18","18%2B"};

    /**
     * This array must keep the same five positions as durationCodes. The trailing comma after the
     * last label adds no element. Shown text can change freely, but the order cannot.
     */
    public static final String[] durationLabels = {"All","0-6 minutes","6-12 minutes","12-18 minutes","18+ minutes",};

    /**
     * These are the display names for sort orders, paired by index with sortCodes; both arrays
     * hold twelve entries. A label need not match its code. For example, index 2 "Most viewed"
     * pairs with the code "popular".
     */
    public static final String[] sortLabels = {"Newest","Oldest","Most viewed","Jaw-dropping","Funny","Persuasive",
    "Courageous","Ingenious","Fascinating","Inspiring","Beautiful","Informative"};

    /**
     * These are the sort values matching sortLabels by position. They are lowercase and
     * hyphenated, as in "jaw-dropping". Reordering this array without reordering sortLabels would
     * send a different sort than the one the user picked.
     */
    public static final String[] sortCodes = {"newest","oldest","popular","jaw-dropping","funny","persuasive",
    "courageous","ingenious","fascinating","inspiring","beautiful","informative"};

    /**
     * The speed multipliers are held as boxed Float objects rather than a float[]. Each element
     * must therefore be unboxed wherever a primitive float is needed. Index 2 holds 1.0f, normal
     * speed, with three slower and three faster steps around it. The values match
     * playbackSpeedLabels by index.
     */
    public static final Float[] playbackSpeeds = {0.5f,0.75f,1.0f,1.25f,1.5f,1.75f,2.0f};

    /**
     * This array has the same seven entries as playbackSpeeds and shows each multiplier with an
     * "x" suffix. For example, index 4 pairs 1.5f with "1.5x". Adding a speed means adding its
     * label at the same index.
     */
    public static final String[] playbackSpeedLabels = {"0.5x","0.75x","1.0x","1.25x","1.5x","1.75x","2.0x"};

    /**
     * Unlike the other tables, the qualities have no separate code array, so each string serves as
     * both value and label. They are ordered from the lowest to the highest resolution.
     */
    public static final String[] videoQualities = {"360p","480p","720p","1080p"};

    /**
     * This is evaluated once at class load, comparing the running SDK level against Lollipop, API
     * level 21. Callers can test the flag instead of repeating the Build check. Because the
     * device's SDK level does not change while the app runs, caching it here is sound.
     */
    public static final boolean isLollipopOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
}
